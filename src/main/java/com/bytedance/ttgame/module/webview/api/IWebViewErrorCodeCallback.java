package com.bytedance.ttgame.module.webview.api;

/** Hears the result of a showWebView URL check: code 0 "success", or the error. */
public interface IWebViewErrorCodeCallback {
    /**
     * Code 0 also arrives here, so check the code before treating it as a failure.
     */
    void onErrorResponse(ErrorResponse response);
}
