// Replacement for the maker's retrofit fork: result of Call.enqueue (any HTTP status goes to onResponse).
package com.bytedance.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, SsResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
