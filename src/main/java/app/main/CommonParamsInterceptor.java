/*
 * Appends a User-Agent header to each request unless NetFlags disables it. The header is built
 * from the app name and version, the http.agent system property and UserAgentProvider's value.
 */
package app.main;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.ArrayList;
import java.util.List;

import app.wrapper_net.NetFlags;
import app.wrapper_net.UserAgentProvider;

public class CommonParamsInterceptor implements Interceptor {

    private String appName;
    private String appVersion;

    public CommonParamsInterceptor(String appName, String appVersion) {
        this.appName = appName;
        this.appVersion = appVersion;
    }


    @Override
    public SsResponse intercept(Interceptor.Chain chain) throws Exception {
        final Request request = chain.request();
        final List<Header> headers = request.getHeaders();

        List<Header> newHeader = new ArrayList<>(headers);
        if (!NetFlags.isUserAgentDisabled()) {
            // Example: app "Game" and version "1.2" give "Game/1.2 <http.agent>; <provider
            // agent>". An unset http.agent shows as "null". Any User-Agent header already present
            // is kept, so the request can carry two.
            newHeader.add(new Header("User-Agent", this.appName + "/" + this.appVersion + " " + System.getProperty("http.agent") + "; " + UserAgentProvider.getUserAgent()));
        }

        final Request newRequest = request.newBuilder()
                .headers(newHeader)
                .build();

        return chain.proceed(newRequest);
    }
}
