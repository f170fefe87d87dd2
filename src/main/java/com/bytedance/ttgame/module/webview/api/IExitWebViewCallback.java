package com.bytedance.ttgame.module.webview.api;

/** Told when the last web screen has closed. */
public interface IExitWebViewCallback {
    /**
     * Called once, after the last web screen is gone, not for each screen.
     */
    void onExit();
}
