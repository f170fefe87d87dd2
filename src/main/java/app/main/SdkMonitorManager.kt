/*
 * Sets up one monitor under a fixed app id and passes reports on to it. init builds a common JSON
 * of device, channel, version and build fields. It then reads the domain-switch flag from the
 * locally cached APP settings and picks config and report URLs by flavor and region. Last, it
 * starts MonitorService with an object that supplies the session id and the common params for each
 * report. The report methods look up the monitor by the same app id and pass their arguments
 * through. domainSwitchEnabled is the only mutable state: the URL getters read it on every access,
 * and the settings callback can change it later.
 */
package app.main

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import app.wrapper_sdk_monitor.MonitorInitListener
import app.wrapper_sdk_monitor.MonitorParamsProvider
import app.wrapper_sdk_monitor.MonitorService
import org.json.JSONObject

object SdkMonitorManager {
    private const val monitorAppId = "2292"
    private const val domainSwitchKey = "monitor_domain_switch"
    /**
     * Starts as true, the same fallback used when the settings lack the key.
     */
    private var domainSwitchEnabled = true

    /**
     * Recomputed on each read, so the result follows domainSwitchEnabled at that moment.
     */
    private val usBaseUrl: String
        get() = if (domainSwitchEnabled) {
            "https://metrics-us.example"
        } else {
            "https://metrics-us-legacy.example"
        }

    private val seaBaseUrl: String
        get() = if (domainSwitchEnabled) {
            "https://metrics-sea.example"
        } else {
            "https://metrics-sea-legacy.example"
        }

    /**
     * The America region picks the US base and any other region picks the SEA base; the path is
     * appended to whichever base was chosen.
     */
    private val settingsUrl: String
        get() = if (I18nUtils.isAmerica()) {
            usBaseUrl + "/monitor/appmonitor/v2/settings"
        } else {
            seaBaseUrl + "/monitor/appmonitor/v2/settings"
        }

    private val collectUrl: String
        get() = if (I18nUtils.isAmerica()) {
            usBaseUrl + "/monitor/collect/"
        } else {
            seaBaseUrl + "/monitor/collect/"
        }

    private val cnSettingsUrl: String
        get() = if (domainSwitchEnabled) {
            "https://metrics-cn.example/monitor/appmonitor/v2/settings"
        } else {
            "https://metrics-cn-legacy.example/monitor/appmonitor/v2/settings"
        }


    private val cnCollectUrl: String
        get() = if (domainSwitchEnabled) {
            "https://metrics-cn.example/monitor/collect/"
        } else {
            "https://metrics-cn-legacy.example/monitor/collect/"
        }

    private fun isSdkEnabled(): Boolean {
        return true
    }

    /**
     * Must run before the report methods, which fetch the monitor that initMonitor creates.
     */
    fun init(
        context: Context,
        did: String,
        config: SdkConfig,
        configJson: Map<String, String>?,
        dataProvider: ISdkMonitorLogService.DataProvider
    ) {
        if (!isSdkEnabled()) {
            return
        }
        val sdkCommonJson = JSONObject()
        sdkCommonJson.put("device_id", did)
        sdkCommonJson.put("channel", config.channel)
        sdkCommonJson.put("host_aid", config.appId)
        // The CN flavor reports sdkVersion and any other flavor reports globalSdkVersion;
        // gm_version below uses the same split.
        val sdkVersion = if (isCnFlavor()) {
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.sdkVersion
        } else {
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.globalSdkVersion
        }
        sdkCommonJson.put("app_version", sdkVersion)
        // Zero means unset. With updateVersionCode 0, the app's own version code from context is
        // sent; otherwise the configured number is sent.
        val updateVersionCode = if (config.updateVersionCode == 0) {
            AppInfoUtil.getAppVersionCode(context)
        } else {
            config.updateVersionCode
        }
        sdkCommonJson.put("update_version_code", updateVersionCode)
        sdkCommonJson.put("git_sha", "974dc7d")
        sdkCommonJson.put("git_branch", "p/lq/release_3.2.0.0")
        sdkCommonJson.put(
            "sdkVersion",
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.sdkVersion
        )
        // Here ?. puts null when the service is absent, while the calls above throw through !!.
        // The configJson entries are put after this, so a key such as channel given there replaces
        // the value set above.
        sdkCommonJson.put(
            "gm_patch_version",
            ModuleManager.getService(IGameSdkConfigService::class.java)?.gmPatchVersion
        )
        // 处理额外的配置参数
        configJson?.forEach { (key, value) ->
            sdkCommonJson.put(key, value)
        }        // 初始化域名切换配置
        val appSettings = ModuleManager.getService(IGsdkSettingsService::class.java)!!
            .initAPPSettings(null)
        // Read before any URL getter below, so the URLs handed to MonitorService follow the cached
        // flag. A missing key counts as true.
        domainSwitchEnabled = appSettings.getAPPSettings().optBoolean(domainSwitchKey, true)

        // 请求配置更新
        appSettings.requestAPPSettings(DomainSwitchCallback)

        // The I18n flavor uses the region-based URLs and other flavors use the CN ones; each list
        // holds one URL.
        if (isI18nFlavor()) {
            MonitorService.setConfigUrls(monitorAppId, mutableListOf(settingsUrl))
            MonitorService.setReportUrls(monitorAppId, mutableListOf(collectUrl))
        } else {
            MonitorService.setConfigUrls(monitorAppId, mutableListOf(cnSettingsUrl))
            MonitorService.setReportUrls(monitorAppId, mutableListOf(cnCollectUrl))
        }

        // Nothing is initialised when applicationContext is null, yet initMonitor receives context
        // itself.
        context.applicationContext?.let {
            val params = object : MonitorParamsProvider, MonitorInitListener {
                override fun getSessionId(): String {
                    return dataProvider.provideSessionId()
                }

                // Built fresh on each call. For the I18n flavor the map holds gm_region "oversea"
                // and oversea "1"; otherwise it holds gm_region "domestic" and no oversea key. A
                // null appId gives host_appid "".
                override fun getCommonParams(): MutableMap<String, String> {
                    val commonParams = mutableMapOf<String, String>()
                    commonParams["gm_region"] = if (isI18nFlavor()) {
                        "oversea"
                    } else {
                        "domestic"
                    }
                    commonParams["gm_version"] = if (isCnFlavor()) {
                        ModuleManager.getService(IGameSdkConfigService::class.java)!!.sdkVersion
                    } else {
                        ModuleManager.getService(IGameSdkConfigService::class.java)!!.globalSdkVersion
                    }
                    commonParams["host_appid"] = config.appId ?: ""

                    if (isI18nFlavor()) {
                        commonParams["oversea"] = "1"
                    }

                    return commonParams
                }
            }
            MonitorService.initMonitor(context, monitorAppId, sdkCommonJson, params)
        }
    }

    fun reportStatus(
        event: String?,
        status: Int?,
        category: JSONObject?,
        publicParam: JSONObject?
    ) {
        if (!isSdkEnabled()) {
            return
        }
        // A null status is reported as 0.
        MonitorService.getMonitor(monitorAppId).monitorStatus(event, status ?: 0, category, publicParam)
    }

    fun reportLog(eventKey: String?, jsonObject: JSONObject?) {
        if (!isSdkEnabled()) {
            return
        }
        MonitorService.getMonitor(monitorAppId).monitorLog(eventKey, jsonObject)
    }

    fun reportMetric(
        metric: String?,
        timing: JSONObject?,
        category: JSONObject?,
        publicParams: JSONObject?
    ) {
        if (!isSdkEnabled()) {
            return
        }
        MonitorService.getMonitor(monitorAppId).monitorMetric(metric, timing, category, publicParams)
    }

    /**
     * Not guarded by isSdkEnabled, unlike the report methods.
     */
    fun isLogTypeEnabled(logType: String): Boolean {
        return MonitorService.getMonitor(monitorAppId).isLogTypeOn(logType)
    }

    fun reportService(
        startTime: Long,
        endTime: Long,
        spanName: String?,
        spanType: String?,
        status: String?,
        code: Int,
        spanEvents: JSONObject?
    ) {
        if (!isSdkEnabled()) {
            return
        }
        MonitorService.getMonitor(monitorAppId)
            .monitorApi(startTime, endTime, spanName, spanType, status, code, spanEvents)
    }

    fun reportError(
        startTime: Long,
        endTime: Long,
        spanName: String?,
        spanType: String?,
        status: String?,
        code: Int,
        extJson: JSONObject
    ) {
        if (!isSdkEnabled()) {
            return
        }
        MonitorService.getMonitor(monitorAppId)
        MonitorService.getMonitor(monitorAppId)
            .monitorApiError(startTime, endTime, spanName, spanType, status, code, extJson)
    }

    /**
     * Changes only the flag; this object does not set again the URLs already passed to
     * MonitorService in init. A null settings JSON leaves the flag unchanged.
     */
    private val DomainSwitchCallback =
        IGsdkSettingsService.SettingsUpdateCallback { settingsJson ->
            settingsJson?.let { json ->
                domainSwitchEnabled = json.optBoolean(domainSwitchKey, true)
            }
        }
}
