package com.bytedance.ttgame.main.internal.net;

/** Creates an IRetrofit bound to an endpoint. */
public interface IRetrofitService {
    /**
     * The endpoint is the base that relative service paths resolve against.
     */
    IRetrofit createNewRetrofit(String endpoint);
}
