// Replacement for the maker's retrofit fork: one prepared HTTP call of a service method.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Request;

public interface Call<T> {
    /** Sends the request on the calling thread. */
    SsResponse<T> execute() throws Exception;

    /** Sends the request on the Retrofit's http executor; the callback is called on that thread. */
    void enqueue(Callback<T> callback);

    Request request();
}
