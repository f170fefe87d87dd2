package app.main

import android.webkit.WebView

/**
 * Page-finished callback taking the WebView and a possibly null URL.
 */
interface WebViewPageListener {
    fun onPageFinished2(webView: WebView, url: String?)
}
