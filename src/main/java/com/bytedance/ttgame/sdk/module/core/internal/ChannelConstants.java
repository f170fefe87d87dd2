package com.bytedance.ttgame.sdk.module.core.internal;

import com.bytedance.ttgame.core.SdkConfig;

import org.json.JSONObject;

/**
 * The hosts of the SDK's servers, taken from the SDK config's "gsdk_server_url" and "bsdk_server_url".
 */
public class ChannelConstants {
    public static String GSDK_SERVER_URL = "https://gsdk.example";
    public static String BSDK_SERVER_URL = "https://bsdk.example";

    public static void init(SdkConfig config) {
        // A null config or one without raw JSON leaves both hosts as they are.
        JSONObject raw = config == null ? null : config.rawConfig;
        if (raw != null) {
            // A missing key keeps the current host, so a repeated init keeps earlier values.
            GSDK_SERVER_URL = raw.optString("gsdk_server_url", GSDK_SERVER_URL);
            BSDK_SERVER_URL = raw.optString("bsdk_server_url", BSDK_SERVER_URL);
        }
    }
}
