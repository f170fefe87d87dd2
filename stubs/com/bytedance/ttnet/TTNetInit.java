// Stand-in for the maker's TTNet/Cronet bootstrap: keeps the depend and the params provider; there is no network kernel to start.
package com.bytedance.ttnet;

import android.content.Context;

import app.wrapper_net.NetworkClient;
import app.wrapper_net.NetworkMonitor;
import app.wrapper_net.RequestInfo;
import app.wrapper_net.TTNetDepend;

import timber.log.Timber;

public final class TTNetInit {
    private static volatile TTNetDepend depend;
    private static volatile Object paramsProvider;

    /** Network environment. */
    public enum a { a }

    private TTNetInit() {
    }

    public static TTNetDepend getTTNetDepend() {
        return depend;
    }

    public static void setTTNetDepend(TTNetDepend d) {
        depend = d;
    }

    public static void setEnv(a e) {
    }

    /** provider is a NetworkClient.ParamsProvider or a NetWrapper.Hook; no request is monitored here. */
    public static void tryInitTTNet(Context appContext, Context context, Object provider,
            NetworkMonitor.MonitorCallback<RequestInfo> monitorCallback, Object unused, boolean mainProcess) {
        paramsProvider = provider;
    }

    public static void forceInitCronetKernel() {
    }

    /** The URL with the registered params provider's common parameters (unchanged without one); used for @AddCommonParam. */
    public static String addCommonParams(String url) {
        Object p = paramsProvider;
        if (!(p instanceof NetworkClient.ParamsProvider)) return url;
        try {
            return ((NetworkClient.ParamsProvider<?>) p).addCommonParams2(url, true);
        } catch (RuntimeException e) {
            Timber.w(e, "common params not added to %s", url);
            return url;
        }
    }
}
