/*
 * Checks JS bridge requests from web views. The page URL is taken from the request's web view and
 * checked against UrlWhiteList, and isMethodAllowed dispatches the event to BridgeDispatcher and
 * returns its result.
 */
package app.main

import android.text.TextUtils
import com.bytedance.ttgame.module.webview.WebViewService
import app.wrapper_jsbridge.BridgeDispatcher
import app.wrapper_jsbridge.JsBridgeContext
import app.wrapper_jsbridge.WebViewBridgeRequest
import org.json.JSONObject

internal object WebViewSafeChecker : BridgeHost {
    override fun isContextValid(request: JsBridgeContext?): Boolean {
        val pageUrl = getHostObject<Any?>(request) as? String

        // A request that is not a web view request, has no view, or whose view has no URL is
        // rejected and logged.
        return if (!TextUtils.isEmpty(pageUrl)) {
            UrlWhiteList.isSafeUrl(pageUrl)
        } else {
            WebViewService.logUtil?.w("isSafeIdentification", "false")
            false
        }
    }

    fun isSafeBridge(context: JsBridgeContext?): Boolean = isContextValid(context)

    @Suppress("UNCHECKED_CAST")
    override fun <T> getHostObject(request: JsBridgeContext?): T? {
        return ((request as? WebViewBridgeRequest)?.view?.url) as? T
    }

    override fun isMethodAllowed(request: JsBridgeContext?, event: String, params: JSONObject): Boolean {
        // Returns false without dispatching when no web view is available.
        return (request as? WebViewBridgeRequest)?.view?.let { webView ->
            BridgeDispatcher.dispatch(event, params, webView)
        } ?: false
    }

}
