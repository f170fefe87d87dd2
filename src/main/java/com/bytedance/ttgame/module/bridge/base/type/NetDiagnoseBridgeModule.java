package com.bytedance.ttgame.module.bridge.base.type;

import android.webkit.WebView;

/** Bridge module of the network diagnosis module; its page methods (BridgeConstants.NetworkMethods) are not in this build. */
public class NetDiagnoseBridgeModule {
    /** The page its events would go to. */
    private WebView webView;

    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
