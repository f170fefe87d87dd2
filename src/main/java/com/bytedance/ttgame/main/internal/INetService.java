package com.bytedance.ttgame.main.internal;

import android.content.Context;

import com.bytedance.ttgame.main.internal.net.INetworkClient;

import java.util.Map;

/** The client UUID, common URL parameters and the AppLog transport. */
public interface INetService {
    String createNewUUID();

    void setClientUUID(String uuid);

    String getClientUUID();

    /**
     * Strings are immutable, so the result is a new URL and url itself is unchanged.
     */
    String addCommonParams(String url, boolean isApi, Map<String, String> sdkParams);

    INetworkClient newTTLogNetworkClient(Context context);
}
