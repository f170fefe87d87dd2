package com.bytedance.ttgame.core;

import org.json.JSONObject;

/**
 * The SDK configuration: the "app" section of assets/config.json, read by Gson. JSON keys are the field names.
 */
public class SdkConfig {
    /**
     * Gson matches these field names to JSON keys exactly as written, so renaming a field breaks
     * its parsing. rawConfig is transient, so Gson leaves it null.
     */
    public String appId;
    public String appName;
    public String packageName;
    public String channel;
    public String channel_data;
    public String channel_op;
    public String mainActivityName;
    public String screenOrientation;
    public int updateVersionCode;
    /** Init timeout in ms; 0 means the default. */
    public long gsdkInitTimeout;
    public boolean cleanApp;
    public boolean isNeedPrivacyProtection;
    public boolean isNeedVisitor;
    public boolean openLaunchTrace;
    public boolean mIsBoe;
    public boolean mIsSandBox;
    public boolean mIsDebug;
    public boolean mUsePacketChannel;
    /** The raw "app" JSON, kept beside the parsed fields. */
    public transient JSONObject rawConfig;

    public String getChannelOp() {
        return channel_op;
    }
}
