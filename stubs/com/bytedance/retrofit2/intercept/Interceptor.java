// Replacement for the maker's retrofit fork: a step of the request chain; the chain's last step sends the request.
package com.bytedance.retrofit2.intercept;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;

@SuppressWarnings("rawtypes")
public interface Interceptor {
    SsResponse intercept(Chain chain) throws Exception;

    interface Chain {
        Request request();

        SsResponse proceed(Request request) throws Exception;
    }
}
