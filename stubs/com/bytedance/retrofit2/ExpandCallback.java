// Replacement for the maker's retrofit fork: a Callback also told before the request and, ahead of onResponse, after it.
package com.bytedance.retrofit2;

public interface ExpandCallback<T> extends Callback<T> {
    void onAsyncPreRequest(RequestBuilder requestBuilder);

    void onAsyncResponse(Call<T> call, SsResponse<T> response);
}
