package com.bytedance.ttgame.main.internal.net;

/** Makes service-interface proxies for one endpoint. */
public interface IRetrofit {
    <T> T create(Class<T> service);
}
