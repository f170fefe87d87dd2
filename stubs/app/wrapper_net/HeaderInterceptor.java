// Stand-in for the network wrapper's header interceptor: the kernel's own headers don't exist here, so requests pass unchanged.
package app.wrapper_net;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.intercept.Interceptor;

public class HeaderInterceptor implements Interceptor {
    @Override
    public SsResponse<?> intercept(Chain chain) throws Exception {
        return chain.proceed(chain.request());
    }
}
