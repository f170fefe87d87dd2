package com.bytedance.ttgame.module.webview

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView
import app.main.ActivityFileChooser
import app.main.WebChromeListener
import com.just.agentweb.WebChromeClient

/**
 * The web screen's chrome client: passes the page title and load progress to its listener, and
 * file inputs to the chooser.
 */
class GChromeClient : WebChromeClient() {
    var chooseFilePresenter: ActivityFileChooser? = null
    private var listener: WebChromeListener? = null

    fun setChromeListener(listener: WebChromeListener?) {
        this.listener = listener
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        // Calling super first keeps the library's own title handling.
        super.onReceivedTitle(view, title)
        listener?.onPageLoaded(view, title)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // newProgress runs from 0 to 100.
        listener?.onProgress(newProgress)
    }

    /**
     * With no chooser set, false means the callback will not be called and the WebView falls back
     * to its default handling.
     */
    override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean =
        chooseFilePresenter?.choose(callback, params) ?: false
}
