/*
 * Builds a monitoring configuration once through dm's builder and forwards metric calls to b and
 * tt_2. initMonitor stores the config and reads the domain flag from local settings. It then
 * requests remote settings, builds the configuration with URLs chosen from that flag and the
 * region, and passes it to a.a(). MonitorDomainSwitchCallback can change the flag later, but URLs
 * are built only inside configureMonitor, so a later change does not alter URLs already handed to
 * the builder. Most forwarding methods first write one line through s.c with their arguments.
 */
package com.bytedance.ttgame.main.internal.monitor

import android.content.Context
import com.bytedance.memory.MemoryWidget
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import app.main.cw
import app.main.nw
import g.wrapper_apm.a
import g.wrapper_apm.b
import g.wrapper_apm.dm
import g.wrapper_apm.tt_2
import g.wrapper_applog.h
import g.wrapper_utility.s
import org.json.JSONObject

object MonitorManager {
    const val TAG = "MonitorManager"

    /**
     * Only initMonitor sets this. configureMonitor reads channel from it, so configureMonitor must
     * not run before that assignment.
     */
    private lateinit var sdkConfig: SdkConfig
    /**
     * This is set only after every step succeeds. If a call throws midway, for example when
     * getService returns null and !! fails, the flag stays false and a later call runs the whole
     * setup again.
     */
    private var initialized = false

    private const val MONITOR_DOMAIN_SWITCH_KEY = "monitor_domain_switch"

    /**
     * Each URL getter uses this to choose between its two hosts. It defaults to true when no
     * setting says otherwise.
     */
    internal var mUseGPMDomain: Boolean = true

    // =========================
    // URL
    // =========================

    private fun getSettingsUrl(): String {
        return if (mUseGPMDomain)
            "https://metrics-a.example/monitor/appmonitor/v2/settings"
        else
            "https://metrics-b.example/monitor/appmonitor/v2/settings"
    }

    private fun getCollectUrl(): String {
        return if (mUseGPMDomain)
            "https://metrics-a.example/monitor/collect/"
        else
            "https://metrics-b.example/monitor/collect/"
    }

    private fun getVaHost(): String {
        return if (mUseGPMDomain)
            "https://metrics-c.example"
        else
            "https://metrics-d.example"
    }

    private fun getSgHost(): String {
        return if (mUseGPMDomain)
            "https://metrics-e.example"
        else
            "https://metrics-f.example"
    }

    /**
     * The region and the domain flag together pick one of four hosts. For example, outside America
     * with the flag false, the second host of getSgHost is used.
     */
    private fun getI18nSettingsUrl(): String {
        return if (I18nUtils.isAmerica()) {
            getVaHost() + "/monitor/appmonitor/v2/settings"
        } else {
            getSgHost() + "/monitor/appmonitor/v2/settings"
        }
    }

    private fun getI18nCollectUrl(): String {
        return if (I18nUtils.isAmerica()) {
            getVaHost() + "/monitor/collect/"
        } else {
            getSgHost() + "/monitor/collect/"
        }
    }

    private fun getI18nExceptionUrl(): String {
        return if (I18nUtils.isAmerica()) {
            getVaHost() + "/monitor/collect/c/exception"
        } else {
            getSgHost() + "/monitor/collect/c/exception"
        }
    }

    // =========================
    // init
    // =========================
    fun initMonitor(context: Context, isI18n: Boolean, sdkConfig: SdkConfig) {
        // Repeat calls return at once and ignore their new arguments.
        if (initialized) return
        this.sdkConfig = sdkConfig

        val json = JSONObject()
        // Only JSONException is caught; if getService returns null, !! throws past this block.
        try {
            json.put("git_sha", "974dc7d")
            json.put("git_branch", "p/lq/release_3.2.0.0")
            json.put("sdkVersion", ModuleManager.getService(IGameSdkConfigService::class.java)!!.getSdkVersion())
            json.put("gm_patch_version", ModuleManager.getService(IGameSdkConfigService::class.java)!!.getGMPatchVersion())
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }

        // 先 init settings
        val settings = ModuleManager.getService(IGsdkSettingsService::class.java)?.initAPPSettings(null)
        // The stored flag is read before remote settings are requested, so URLs have a value even
        // if the request never answers; settings must not be null here.
        this.mUseGPMDomain = settings!!.getAPPSettings().optBoolean(
            MONITOR_DOMAIN_SWITCH_KEY,
            true
        )

        // 拉远程
        settings.requestAPPSettings(MonitorDomainSwitchCallback)

        // =========================
        // 初始化 monitor
        // =========================
        a.a()
            .a(context)
        // This runs after a.a().a(context). An updateVersionCode of 0 means unset and falls back
        // to the app's version code; for example, version code 120 reaches the builder as the
        // string 120.
        configureMonitor(
            context,
            if (sdkConfig.updateVersionCode == 0) AppInfoUtil.getAppVersionCode(context) else sdkConfig.updateVersionCode,
            json,
            isI18n
        )

        initialized = true
    }

    // =========================
    // configure
    // =========================
    private fun configureMonitor(
        context: Context,
        versionCode: Int,
        params: JSONObject,
        isI18n: Boolean
    ) {
        val builder = dm.a()
        builder.a(h.j())
            .a(nw())
            .a(MemoryWidget(cw.h().a(), null))
            .a(h.n())
            .b(h.a(context))
            .c(versionCode.toString())
            .e(true)
            .g(true)
            .a(2500L)
            .l(true)
            .j(true)
            .a(params)
            .a(MonitorParamsProvider())

        // Only the i18n path sets an exception URL; the domestic path never calls builder.b. Each
        // list holds one URL.
        if (isI18n) {
            builder.c(listOf(getI18nSettingsUrl()))
            builder.a(listOf(getI18nCollectUrl()))
            builder.b(listOf(getI18nExceptionUrl()))
        } else {
            builder.c(listOf(getSettingsUrl()))
            builder.a(listOf(getCollectUrl()))
        }

        builder.d(sdkConfig.channel)

        a.a().a(builder.a())
    }

    // =========================
    // logging
    // =========================

    fun sendLog(logType: String?, ext: JSONObject) {
        // Forwards without writing a call line, as monitorEvent also does.
        b.a(logType, ext)
    }

    fun monitorSLA(
        sendDuration: Long, sendTime: Long,
        sendUrl: String?, sendIp: String?,
        traceCode: String?, status: Int,
        extJson: JSONObject
    ) {
        // Logs every argument, then forwards to b.a. monitorApiError has the same shape but goes
        // to b.b and allows a null extJson.
        logMonitorCall("monitorSLA", sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
        b.a(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    fun monitorApiError(
        duration: Long, sendTime: Long,
        sendUrl: String?, sendIp: String?,
        traceCode: String?, status: Int,
        extJson: JSONObject?
    ) {
        logMonitorCall("monitorApiError", duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
        b.b(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    fun monitorDirectOnTimer(type: String?, key: String?, value: Float) {
        logMonitorCallDetail("monitorDirectOnTimer", type, key, null, value, null, 0, null, null)
        b.a(type, key, value)
    }

    fun monitorCommonLog(logType: String?, logExtr: JSONObject?) {
        logMonitorCallDetail("monitorCommonLog", logType, null, null, 0.0f, null, 0, null, logExtr)
        b.a(logType, logExtr)
    }

    fun monitorStatusRate(serviceName: String?, status: Int, logExtr: JSONObject?) {
        logMonitorCallDetail("monitorStatusRate", null, serviceName, null, 0.0f, null, status, null, logExtr)
        b.a(serviceName, status, logExtr)
    }

    fun monitorDuration(serviceName: String?, duration: JSONObject?, logExtr: JSONObject?) {
        logMonitorCallDetail("monitorDuration", null, serviceName, null, 0.0f, null, 0, duration, logExtr)
        // Both duration variants forward to tt_2; the other monitor methods go to b.
        tt_2.a(serviceName, duration, logExtr)
    }

    fun monitorStatusAndDuration(
        serviceName: String?,
        status: Int,
        duration: JSONObject,
        logExtr: JSONObject
    ) {
        logMonitorCallDetail("monitorStatusAndDuration", null, serviceName, null, 0.0f, null, status, duration, logExtr)
        tt_2.a(serviceName, status, duration, logExtr)
    }

    fun monitorEvent(
        serviceName: String?,
        category: JSONObject?,
        metric: JSONObject?,
        extraLog: JSONObject?
    ) {
        // Forwards without a call line, so these events leave no record through s.c.
        b.a(serviceName, category, metric, extraLog)
    }

    // =========================
    // logging helper
    // =========================
    private fun logMonitorCall(
        method: String,
        sendDuration: Long?, sendTime: Long?,
        sendUrl: String?, sendIp: String?,
        traceCode: String?, status: Int?,
        extJson: JSONObject?
    ) {
        // Writes one line per call, with arguments rendered through string templates, so a null
        // argument appears as the text null.
        s.c(
            TAG,
            "method=$method,sendDuratio=$sendDuration,sendTime=$sendTime,sendUrl=$sendUrl,sendIp=$sendIp,traceCode=$traceCode,status=$status,extJson=$extJson"
        )
    }

    /**
     * Shared by the single-value methods. Slots a caller has no value for receive null, 0 or 0.0f
     * and appear that way in the output; for example, monitorCommonLog shows value=0.0.
     */
    private fun logMonitorCallDetail(
        method: String,
        type: String?,
        key: String?,
        value0: String?,
        value: Float?,
        traceCode: String?,
        status: Int?,
        duration: JSONObject?,
        logJson: JSONObject?
    ) {
        s.c(
            TAG,
            "method=$method,type=$type,key=$key,value0=$value0,value=$value,traceCode=$traceCode,status=$status,duration=$duration,logJson=$logJson"
        )
    }
}
