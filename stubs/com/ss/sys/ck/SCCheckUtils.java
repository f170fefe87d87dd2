// Stand-in for the maker's check-code (captcha) SDK: no captcha service here, so every popup answers its listener with an error on the UI thread.
package com.ss.sys.ck;

import android.app.Activity;

public final class SCCheckUtils {
    private final int appId;
    private final String handler;

    private SCCheckUtils(String handler, int appId) {
        this.handler = handler;
        this.appId = appId;
    }

    public static SCCheckUtils getInstance(Activity activity, String handler, int appId, String appName,
                                           String iid, String did, String channel) {
        return new SCCheckUtils(handler, appId);
    }

    public void popupCheckCode(Activity activity, String smid, int jumpType, SCCheckListener listener) {
        String message = "check code not available (app " + appId + ", handler " + handler
                + ", smid " + smid + ", jumpType " + jumpType + ")";
        activity.runOnUiThread(() -> listener.dialogOnError(message));
    }
}
