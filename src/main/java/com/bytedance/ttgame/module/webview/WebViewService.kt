/*
 * Validates a web address and opens ByteWebActivity for it. Each showWebView variant logs and
 * returns when the context is null, then hands off to startWebActivity. That method checks the
 * address with isValidUrl, stores the exit callback on ActivityStack, and starts the activity with
 * the URL, title and optional extras. initBridge sets up the bridge and sets logUtil, and it runs
 * at module init; until then, logging through logUtil is skipped. The optional error callback
 * hears the result of every check: code 0 on success, a negative code for a null or badly formed
 * address.
 */
package com.bytedance.ttgame.module.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.main.ActivityStack
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.R
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.module.bridge.base.BridgeService
import com.bytedance.ttgame.module.webview.api.ErrorResponse
import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback
import com.bytedance.ttgame.module.webview.api.IWebViewErrorCodeCallback
import com.bytedance.ttgame.module.webview.api.IWebViewService
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext
import timber.log.Timber

class WebViewService : IWebViewService {

    companion object {
        const val TAG : String = "gsdk_webview_serivce"
        @JvmField
        var logUtil: IModuleLogger? = null
        /**
         * BYTE_URL and BYTE_TITLE are the extra keys under which startWebActivity stores the
         * address and the title.
         */
        internal val BYTE_URL = "byte_url"
        internal val BYTE_TITLE = "byte_title"
        internal val BYTE_FROM_SOURCE = "from_source"
        internal val BYTE_OPEN_BRIDGE_INTERNAL = "byte_open_bridge_internal"
        var bsdkUserInfo: BsdkUserInfoContext? = null
    }

    fun initBridge() {
        BridgeService.init()
        // The !! throws if the monitor log service is missing, so initBridge fails rather than
        // leaving logUtil null.
        logUtil = ModuleManager.getService(
            ISdkMonitorLogService::class.java
        )!!.newModuleLogger(TAG)
    }

    override fun showWebView(context: Context?, title: String?, url: String?) {
        if (context == null) {
            Timber.e("context is null")
            return
        }
        startWebActivity(context, title, url, null, null, null)
    }

    override fun showWebView(context: Context?, title: String?, url: String?, errorCodeCallback: IWebViewErrorCodeCallback) {
        if (context == null) {
            Timber.e("context is null")
            return
        }
        startWebActivity(context, title, url, null, null, errorCodeCallback)
    }

    override fun showWebView(context: Context?, title: String?, url: String?, bundle: Bundle?) {
        if (context == null) {
            Timber.e("context is null")
            return
        }
        startWebActivity(context, title, url, null, bundle, null)
    }

    override fun showWebView(context: Context?, title: String?, url: String?, bundle: Bundle?, errorCodeCallback: IWebViewErrorCodeCallback) {
        if (context == null) {
            Timber.e("context is null")
            return
        }
        startWebActivity(context, title, url, null, bundle, errorCodeCallback)
    }

    override fun showWebViewWithCallback(context: Context?, title: String?, url: String?, bundle: Bundle?, onExitWebViewListener: IExitWebViewCallback?) {
        if (context == null) {
            Timber.e("context is null")
            return
        }
        startWebActivity(context, title, url, onExitWebViewListener, bundle, null)
    }

    override fun showWebViewWithCallback(context: Context?, title: String?, url: String?, bundle: Bundle?, onExitWebViewListener: IExitWebViewCallback?, errorCodeCallback: IWebViewErrorCodeCallback) {
        if (context == null) {
            Timber.e("context is null")
            return
        }
        startWebActivity(context, title, url, onExitWebViewListener, bundle, errorCodeCallback)
    }

    private fun startWebActivity(context: Context, title: String?, url: String?, callback: IExitWebViewCallback?, bundle: Bundle?, errorCodeCallback: IWebViewErrorCodeCallback?) {
        // The log is written before validation, so rejected addresses are recorded too.
        logUtil?.i("show_webview", "context: $context title: $title url: $url  callback: $callback  bundle: $bundle")
        if (isValidUrl(context, url, errorCodeCallback)) {
            // ActivityStack.exitCallback is a single shared slot, so a newer valid call replaces
            // the previous callback. A rejected address leaves the earlier one in place.
            ActivityStack.exitCallback = callback
            val intent = Intent(context, ByteWebActivity::class.java)
            // Started from a non-Activity context (the Application), the screen needs a task of its own.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(BYTE_URL, url)
            intent.putExtra(BYTE_TITLE, title)
            if (null != bundle) {
                // putExtras runs after the URL and title are set, so a bundle holding byte_url or
                // byte_title overrides them.
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        } else {
            return
        }
    }

    private fun isValidUrl(context: Context, url: String?, errorCodeCallback: IWebViewErrorCodeCallback?): Boolean {
        // Surrounding spaces are dropped first, so an address of only spaces becomes blank and
        // gets -140001.
        val trimmedUrl = url?.trim()
        if (trimmedUrl.isNullOrBlank()) {
            errorCodeCallback?.run {
                onErrorResponse(ErrorResponse(-140001, context.getString(
                    R.string.gsdk_webview_invalid_url_null
                )))
            }
            return false
        }

        // A scheme with nothing after it is not a valid address
        val invalidUrl = (trimmedUrl.startsWith("http://") && trimmedUrl.substring(7).isBlank()
                || trimmedUrl.startsWith("https://") && trimmedUrl.substring(8).isBlank())

        if ((trimmedUrl.startsWith("http://") || trimmedUrl.startsWith("https://")) && !invalidUrl) {
            errorCodeCallback?.run {
                // The callback is also told about success, so a caller hears exactly one response
                // for each check.
                onErrorResponse(ErrorResponse(0, "success"))
            }
            return true
        } else {
            errorCodeCallback?.run {
                onErrorResponse(ErrorResponse(-140002, context.getString(R.string.gsdk_webview_invalid_url_format)))
            }
            return false
        }
    }
}
