/*
 * Adds an X-TT-ENV header carrying the env value given at construction to every request passing
 * through this Retrofit interceptor. Existing headers stay as they are.
 */
package app.main;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.ArrayList;
import java.util.List;

public class BoeHeaderInterceptor implements Interceptor {

    private String env;

    public BoeHeaderInterceptor(String env) {
        this.env = env;
    }

    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        final Request request = chain.request();
        final List<Header> headers = request.getHeaders();

        // Copies the headers into a new list so the incoming request is left unchanged. A header
        // named X-TT-ENV that is already present is kept, and a second one is appended.
        List<Header> newHeader = new ArrayList<>(headers);
        newHeader.add(new Header("X-TT-ENV", env));

        final Request newRequest = request.newBuilder()
                .headers(newHeader)
                .build();

        return chain.proceed(newRequest);
    }
}
