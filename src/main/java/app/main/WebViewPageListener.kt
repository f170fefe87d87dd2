package app.main

import android.webkit.WebView

/**
 * Page-started callback taking the WebView and a possibly null URL.
 */
interface WebViewPageListener {
    fun onPageStarted(webView: WebView, url: String?)
}
