// Stand-in for the maker's device-security SDK: keeps the params, custom info and session it is given and logs each report (android.util.Log, tag "StcSDK"), with no network.
package com.ss.sys.ces.out;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class StcSDKFactory {
    private static StcSDKFactory sInstance;

    private final Map<String, String> params = new HashMap<>();
    private final Map<String, Object> customInfo = new HashMap<>();
    private long appId;
    private int region;
    private String session = "";

    public static synchronized StcSDKFactory getSDK(Context context, long appId, int region) {
        StcSDKFactory sdk = getInstance();
        sdk.appId = appId;
        sdk.region = region;
        return sdk;
    }

    public static synchronized StcSDKFactory getInstance() {
        if (sInstance == null) {
            sInstance = new StcSDKFactory();
        }
        return sInstance;
    }

    public synchronized void setParams(String key, String value) {
        params.put(key, value);
    }

    public synchronized void setCustomInfo(HashMap<String, Object> info) {
        if (info != null) {
            customInfo.putAll(info);
        }
    }

    public synchronized void setSession(String session) {
        this.session = session;
    }

    public synchronized void reportNow(String eventName) {
        Log.i("StcSDK", String.format("report %s app=%d region=%d session=%s params=%s custom=%s",
                eventName, appId, region, session, params.keySet(), customInfo));
    }
}
