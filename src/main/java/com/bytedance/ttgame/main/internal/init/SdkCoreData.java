/*
 * Holds one shared GameSdkBase instance. init passes the context and config to the inherited
 * setupContext and stores the channel parameters in extraParams. getConfig and getChannelConfig
 * return the inherited sdkConfig and extraParams fields as init or the base class left them.
 */
package com.bytedance.ttgame.main.internal.init;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;

import java.util.Map;

import app.main.GameSdkBase;

/**
 * The SDK-wide state (GameSdkBase) as one instance, set up from the loaded config.
 */
public class SdkCoreData extends GameSdkBase {
    private static final SdkCoreData INSTANCE = new SdkCoreData();

    public static SdkCoreData getInstance() {
        return INSTANCE;
    }

    public void init(Context context, SdkConfig config, Map<String, Object> channelParams) {
        setupContext(context, config);
        extraParams = channelParams;
    }

    public SdkConfig getConfig() {
        return sdkConfig;
    }

    public Map<String, Object> getChannelConfig() {
        return extraParams;
    }
}
