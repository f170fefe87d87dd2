package com.bytedance.ttgame.module.bridge.base.type;

import android.webkit.WebView;

/** Bridge module of the speech recognition module; this build has no such module, so it offers no methods. */
public class SpeechRecognitionBridgeModule {
    /** The page its events would go to. */
    private WebView webView;

    /**
     * This only stores the page; with no methods, no event is sent to it.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
