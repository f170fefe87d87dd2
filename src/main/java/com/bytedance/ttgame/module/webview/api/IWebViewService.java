package com.bytedance.ttgame.module.webview.api;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** Opens a web page in the SDK's web screen; the error-code callback hears 0 or why the URL was refused. */
public interface IWebViewService extends IModuleApi {
    void showWebView(Context context, String title, String url);

    void showWebView(Context context, String title, String url, IWebViewErrorCodeCallback errorCodeCallback);

    void showWebView(Context context, String title, String url, Bundle bundle);

    /**
     * errorCodeCallback hears 0 on success, -140001 for an empty URL, or -140002 for a URL that is
     * not http(s).
     */
    void showWebView(Context context, String title, String url, Bundle bundle, IWebViewErrorCodeCallback errorCodeCallback);

    /**
     * exitCallback fires once the last web screen has closed.
     */
    void showWebViewWithCallback(Context context, String title, String url, Bundle bundle, IExitWebViewCallback exitCallback);

    void showWebViewWithCallback(Context context, String title, String url, Bundle bundle, IExitWebViewCallback exitCallback,
                                 IWebViewErrorCodeCallback errorCodeCallback);
}
