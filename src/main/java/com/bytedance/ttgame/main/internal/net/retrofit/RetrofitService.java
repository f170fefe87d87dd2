/*
 * Supplies IRetrofit instances to callers of IRetrofitService and builds a new RetrofitImpl for
 * the given endpoint on every call.
 */
package com.bytedance.ttgame.main.internal.net.retrofit;

import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;

import app.main.RetrofitImpl;

public class RetrofitService implements IRetrofitService {
    @Override
    public IRetrofit createNewRetrofit(String endpoint) {
        return new RetrofitImpl(endpoint);
    }
}
