package com.bytedance.gameprotect;

/** Hands device, user and app-state data to the native protection engine. */
public final class ProtectInfoReporter {
    static {
        // Loading the same library a second time is harmless, so either class can be the first one
        // used.
        System.loadLibrary("gp");
    }

    private ProtectInfoReporter() {
    }

    public static native void reportDeviceInfo(String key, String value);

    public static native void reportUserInfo(int devicePlatform, String appUserId, long projectId, String openid);

    /** 1 foreground, 0 background. */
    public static native void reportAppState(int state);

    /** Sends what has been gathered. */
    public static native void report();
}
