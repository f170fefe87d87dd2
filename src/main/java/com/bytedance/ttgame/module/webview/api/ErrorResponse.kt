package com.bytedance.ttgame.module.webview.api

/** Result of a showWebView URL check: 0 success, -140001 empty URL, -140002 not an http(s) URL. */
class ErrorResponse(val code: Int, val message: String)
