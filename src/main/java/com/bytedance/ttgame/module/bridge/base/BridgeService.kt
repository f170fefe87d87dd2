/*
 * Sets up the JavaScript bridge for web views and keeps the URL whitelist behind isSafeDomain.
 * init configures the bridge and registers its modules, then requests the whitelist from the
 * server. The asynchronous callback stores the list in UrlWhiteList's shared field and also saves
 * it to shared preferences, so hasWhiteList can answer from either source. Failed fetches are
 * reported as monitor events, but only for fetches not started by init.
 */
package com.bytedance.ttgame.module.bridge.base

import android.webkit.WebView

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.module.bridge.api.IBridgeApi
import com.bytedance.ttgame.module.bridge.model.WhiteListInfo
import com.bytedance.ttgame.module.webview.WebViewService
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants

import app.main.BridgeInitializer
import app.main.BridgeRegistry
import app.main.MonitorUtil
import app.main.UrlWhiteList

import g.wrapper_apm.MonitorLogger
import g.wrapper_jsbridge.JsBridge
import g.wrapper_jsbridge.JsBridgeHandler
import g.wrapper_jsbridge.WebBridgeConfig

import org.json.JSONObject

object BridgeService {

    var bsdkUserInfo: BsdkUserInfoContext? = null

    /**
     * Checks the in-memory list first and falls back to the saved copy. It only reports whether a
     * list exists and does not load the saved list into memory.
     */
    fun hasWhiteList(): Boolean {
        if (UrlWhiteList.whiteList != null) {
            return true
        }
        val mainService = ModuleManager.getService(IMainInternalService::class.java)!!
        val whiteList = SpUtil.getSharedPreferenceList(UrlWhiteList.SP_KEY_WHITE_LIST, mainService.getAppContext())
        // Only null counts as absent, so an empty saved list still returns true.
        return if (whiteList == null) {
            false
        } else {
            true
        }
    }

    fun isSafeDomain(url: String?): Boolean {
        return UrlWhiteList.isSafeUrl(url)
    }

    /**
     * A failure while registering or initializing is printed and swallowed, and the whitelist
     * fetch still runs. That fetch passes isInit true, so its failures are not monitored.
     */
    fun init() {
        val config = WebBridgeConfig.Builder().setLogEnabled(false).setInjectJs(true).build()
        JsBridge.setConfig(config)
        try {
            BridgeRegistry.getInstance().registerModules()
            BridgeInitializer.getInstance().init()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        getWhiteList(true)
    }

    /**
     * Builds a new Retrofit client on each call and enqueues the request, so the method returns
     * before the whitelist arrives. The callback captures isInit, which only decides whether
     * failures are monitored.
     */
    fun getWhiteList(isInit: Boolean) {
        val retrofitService = ModuleManager.getService(IRetrofitService::class.java)!!
        val bridgeApi = retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(IBridgeApi::class.java)
        val call: Call<WhiteListInfo?> = bridgeApi.fetchBridgeWhiteList(true, "/gsdk/web/whitelist")
        val logUtil = WebViewService.logUtil
        if (logUtil != null) {
            logUtil.d("getWhiteList", "execute getWhitelist")
        }
        call.enqueue(object : Callback<WhiteListInfo?> {

            override fun onResponse(call: Call<WhiteListInfo?>, response: SsResponse<WhiteListInfo?>) {
                if (response.isSuccessful) {
                    val body = response.body()
                    // A successful response without data is ignored and leaves any existing
                    // whitelist in place.
                    if (body?.data == null) {
                        return
                    }
                    try {
                        // The in-memory list is replaced before logging and saving, so if saving
                        // throws, the new list is still in UrlWhiteList.whiteList.
                        UrlWhiteList.whiteList = body.data.whiteList
                        var printResult = StringBuilder()
                        var i = 0
                        // Builds a log string in which each entry ends with a semicolon, e.g.
                        // [a.com, b.com] gives "a.com;b.com;".
                        while (i < UrlWhiteList.whiteList.size) {
                            printResult.append(UrlWhiteList.whiteList.get(i))
                            printResult.append(";")
                            i++
                        }
                        val logUtil = WebViewService.logUtil
                        if (logUtil != null) {
                            logUtil.i("getWhiteList", "Whitelist is $printResult")
                        }
                        SpUtil.setSharedPreferenceList(UrlWhiteList.SP_KEY_WHITE_LIST, body.data.whiteList, ModuleManager.getService(IMainInternalService::class.java)!!.getAppContext())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    val logUtil = WebViewService.logUtil
                    if (logUtil != null) {
                        logUtil.w("getWhiteList", "respones: " + response.body())
                    }
                    // Only fetches not started by init report errors, and only when the body
                    // carries a code. That code is passed as both the event code and the status.
                    if (!isInit) {
                        try {
                            response.body()?.code?.let {
                                whiteBridgeMonitor(
                                        it,
                                        response.body()?.message,
                                        response.body()?.code ?: 0,
                                        call.request()?.url
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // Transport failures use 1 for both code and status, and like HTTP errors they are
            // reported only when isInit is false.
            override fun onFailure(call: Call<WhiteListInfo?>, t: Throwable) {
                val logUtil = WebViewService.logUtil
                if (logUtil != null) {
                    logUtil.w("getWhiteList", "exception: " + t.localizedMessage)
                }
                if (!isInit) {
                    whiteBridgeMonitor(1, t.message, 1, call.request()?.url)
                }
            }
        })
    }

    /**
     * Sends the same white_list_fail event, with msg, status and url in its extra JSON, to the APM
     * logger and, if it is registered, to the SDK monitor service. An exception in the first call
     * skips the second and is printed, not thrown.
     */
    private fun whiteBridgeMonitor(code: Int, msg: String?, status: Int, url: String?) {
        try {
            val logExtra = JSONObject()
            logExtra.put("msg", msg)
            logExtra.put("status", status)
            logExtra.put("url", url)
            MonitorLogger.logEvent("white_list_fail", MonitorUtil.codeParam(code), MonitorUtil.emptyParams(), MonitorUtil.jsonParams(logExtra))
            val logService = ModuleManager.getService(ISdkMonitorLogService::class.java)
            logService?.monitorEvent("white_list_fail", MonitorUtil.codeParam(code), MonitorUtil.emptyParams(), MonitorUtil.jsonParams(logExtra))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun canHandleUrl(url: String?): Boolean {
        return url != null && JsBridgeHandler.canHandle(url)
    }

    /**
     * Passes the web view and URL to the bridge handler and returns its result unchanged.
     */
    fun delegateMessage(webView: WebView, url: String): Boolean {
        return JsBridgeHandler.handle(webView, url)
    }
}
