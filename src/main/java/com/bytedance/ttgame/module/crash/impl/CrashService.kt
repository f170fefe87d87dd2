/*
 * Configures the crash reporter and sends manual reports. init reads a domain switch from
 * settings, picks upload URLs by build flavor and region, registers the params provider and
 * filter, starts Npth and sets the SDK version param. Custom params, tags, a scene tag and a
 * script stack supplier add data to later reports. The five-argument reportCrash hands a task to a
 * background executor, which builds a CRASH-scope report with filters and custom params and
 * uploads it. The companion's mUseGPMDomain flag, set from settings, decides which hosts every URL
 * getter returns.
 */
package com.bytedance.ttgame.module.crash.impl

import android.content.Context
import android.text.TextUtils
import app.main.DeviceEnvCollector
import app.main.NpthInfoProvider
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import com.google.gson.Gson
import g.wrapper_apm.CrashReportData
import g.wrapper_apm.ErrorLogger
import g.wrapper_apm.Npth
import g.wrapper_apm.NpthCore
import g.wrapper_apm.ParamsProvider
import g.wrapper_apm.ReportFilter
import g.wrapper_apm.ReportManager
import g.wrapper_apm.ReportScope
import g.wrapper_apm.StackSupplier
import g.wrapper_apm.UploadManager
import g.wrapper_apm.WorkExecutor
import org.json.JSONObject
import timber.log.Timber
import java.util.LinkedHashMap

class CrashService : ICrashService {
    /**
     * Registered for all scopes in init; addCustomParams writes into its infoMap, so a repeated
     * key replaces the earlier value.
     */
    private var npthAttachUserData = DeviceEnvCollector()

    override fun addCustomParams(extraParams: Map<String, String>) {
        npthAttachUserData.infoMap.putAll(extraParams)
    }

    override fun addTags(tagMap: Map<String, String>) {
        Npth.addTags(tagMap)
    }

    /**
     * Null until the first addSceneTag, then created once and reused.
     */
    private var sceneTag: SceneTagProvider? = null

    /** One provider holds the current scene; later calls only change it. */
    @Synchronized
    override fun addSceneTag(sence: String) {
        // @Synchronized keeps two first calls from both building and registering a provider.
        sceneTag?.let { it.scene = sence; return }
        sceneTag = SceneTagProvider(sence).also { Npth.addParamsProvider(it, ReportScope.ALL) }
    }

    /**
     * Takes reason before name, unlike the five-argument overload, and reports on the calling
     * thread with no empty check.
     */
    override fun reportCrash(reason: String?, name: String?, stackTrace: String?) {
        Npth.reportCrash(name, reason, stackTrace)
    }

    override fun reportCrash(
        name: String?, reason: String?, stacktrace: String?, filters: Map<String, String>?,
        customParams: Map<String, String>?
    ) {
        // Dropped only when all three are null or empty; for example, a name with no stack trace
        // is still reported.
        if (TextUtils.isEmpty(stacktrace) && TextUtils.isEmpty(name) && TextUtils.isEmpty(reason)) {
            Timber.w("report content null")
            return
        }
        // The report is built and uploaded later on the executor, so this returns before any
        // upload.
        WorkExecutor.getInstance()
            .execute(ReportCrashTask(name, reason, stacktrace, filters, customParams))
    }

    override fun setScriptStackCallback(callback: ICrashService.IScriptCallback) {
        Npth.setStackProvider(ScriptStackProvider(callback))
    }

    fun init(context: Context) {
        val settingsService = ModuleManager.getService<IGsdkSettingsService>(
            IGsdkSettingsService::class.java
        )
        // The !! throws if the settings service is absent or returns null. The switch is read from
        // the current settings, where a missing key means true. A fresh request is then made, and
        // its result reaches SettingsSyncCallback.
        settingsService?.initAPPSettings(null)!!.apply {
            mUseGPMDomain = getAPPSettings().optBoolean(SETTINGS_ID, true)
        }.requestAPPSettings(SettingsSyncCallback.instance)
        Npth.setCrashFilter(AlwaysReportFilter())
        val config = Npth.getConfigManager()
        // The getters are read once here, so Npth keeps the URLs chosen from the switch at this
        // moment; a later settings update changes the flag but not these configured URLs. The i18n
        // flavor picks US or SG hosts by region, and the other flavor picks gpm or log hosts.
        if (isI18nFlavor()) {
            config.setJavaCrashUrl(javaCrashUploadUrl)
            config.setLaunchCrashUrl(launchCrashUploadUrl)
            config.setNativeCrashUrl(nativeCrashUploadUrl)
        } else {
            config.setJavaCrashUrl(gpmCrashUrl)
            config.setLaunchCrashUrl(gpmExceptionUrl)
            config.setNativeCrashUrl(gpmNativeCrashUrl)
        }

        Npth.addParamsProvider(npthAttachUserData, ReportScope.ALL)
        Npth.init(context, NpthInfoProvider(), true, false, true)
        // The i18n build reports its global sdk version under a different param id
        var paramId = 2292
        var sdkVersion =
            ModuleManager.getService<IGameSdkConfigService>(IGameSdkConfigService::class.java)!!
                .getSdkVersion()
        if (isI18nFlavor()) {
            paramId = 2293
            sdkVersion =
                ModuleManager.getService<IGameSdkConfigService>(IGameSdkConfigService::class.java)!!
                    .getGlobalSdkVersion()
        }
        // For example, a non-i18n build sets param 2292 to getSdkVersion(), while an i18n build
        // sets 2293 to getGlobalSdkVersion().
        Npth.setParam(paramId, sdkVersion)
    }

    /**
     * One shared instance; each update with a non-null payload rewrites mUseGPMDomain, and a null
     * payload leaves it unchanged.
     */
    private class SettingsSyncCallback: IGsdkSettingsService.SettingsUpdateCallback {
        override fun onSettingsUpdate(json: JSONObject?) {
            if (json != null) {
                mUseGPMDomain = json.optBoolean(SETTINGS_ID, true)
            }
        }

        companion object {
            val instance = SettingsSyncCallback()
        }
    }

    /**
     * scene is volatile because addSceneTag writes it under the service lock, while getParams
     * reads it without one.
     */
    private class SceneTagProvider(@Volatile var scene: String) : ParamsProvider {
        override fun getParams(scope: ReportScope?): Map<String, String> {
            // Builds a fresh map on each call holding only the scene key; for example,
            // {scene=battle} after addSceneTag("battle").
            val params: MutableMap<String, String> = LinkedHashMap()
            params[SCENE_TAG_KEY] = scene
            return params
        }
    }

    private class ScriptStackProvider(private val callback: ICrashService.IScriptCallback) :
        StackSupplier {
        override fun getStack(): String {
            val crashReason = callback.crashReason
            val crashName = callback.crashName
            val crashData = callback.crashStack
            // Null or empty values become "", so all three keys are always present. For example, a
            // null reason and data with name "E" give
            // {"crash_reason":"","crash_name":"E","crash_data":""}.
            val map = mapOf<String, String>(
                Pair<String, String>(
                    "crash_reason",
                    if (TextUtils.isEmpty(crashReason)) "" else crashReason
                ),
                Pair<String, String>(
                    "crash_name",
                    if (TextUtils.isEmpty(crashName)) "" else crashName
                ),
                Pair<String, String>(
                    "crash_data",
                    if (TextUtils.isEmpty(crashData)) "" else crashData
                )
            )
            return Gson().toJson(map)
        }
    }

    /**
     * Both overloads return true, so neither thrown crashes nor named reports are dropped at this
     * stage.
     */
    private class AlwaysReportFilter : ReportFilter {
        override fun shouldReport(name: String?, reason: String?): Boolean {
            return true
        }

        override fun shouldReport(e: Throwable?, thread: Thread?): Boolean {
            return true
        }
    }

    private class ReportCrashTask(
        private val name: String?, private val reason: String?, private val
        stacktrace: String?, private val filters: Map<String, String>?, private val
        customParams: Map<String, String>?
    ) : Runnable {
        override fun run() {
            try {
                // Any error from here through the upload is caught below, logged and not rethrown,
                // so a failed report is lost without reaching the caller.
                val data = CrashReportData.create(
                    NpthCore.getAppContext(),
                    name, reason, stacktrace
                )
                val reportBuilder = ReportManager.getInstance()
                    .report(ReportScope.CRASH, data)
                // Entries are copied one at a time; a null key or value fails its String cast,
                // which the catch turns into a dropped report.
                if (filters != null) {
                    val filterIterator: Iterator<*> = filters.entries.iterator()
                    while (filterIterator.hasNext()) {
                        val entry = filterIterator.next() as Map.Entry<*, *>
                        reportBuilder.putFilter(
                            entry.key as String,
                            entry.value as String
                        )
                    }
                }
                if (customParams != null) {
                    val paramIterator: Iterator<*> = customParams.entries.iterator()
                    while (paramIterator.hasNext()) {
                        val entry = paramIterator.next() as Map.Entry<*, *>
                        reportBuilder.putCustomParam(
                            entry.key as String, entry.value as String
                        )
                    }
                }
                val report = reportBuilder.build()
                UploadManager.getInstance().upload(report)
            } catch (t: Throwable) {
                ErrorLogger.logError(t)
            }
        }
    }

    companion object {
        private const val SETTINGS_ID = "monitor_domain_switch"
        /**
         * Defaults to true, which selects the gpm hosts until settings say otherwise; the URL
         * getters read it on every access.
         */
        internal var mUseGPMDomain: Boolean = true

        const val SCENE_TAG_KEY = "scene"
        private val usDomain: String
            get() = if (mUseGPMDomain) "https://gpm-us.monitor.example" else "https://us.monitor.example"
        private val sgDomain: String
            get() = if (mUseGPMDomain) "https://gpm-sg.monitor.example" else "https://sg.monitor.example"

        /**
         * Region decides the domain and the switch decides the host; for example, isAmerica() true
         * with the switch off gives the non-gpm US domain plus the crash path.
         */
        val javaCrashUploadUrl: String
            get() {
                return if (I18nUtils.isAmerica()) {
                    usDomain + "/monitor/collect/c/crash"
                } else {
                    sgDomain + "/monitor/collect/c/crash"
                }
            }

        /**
         * Evaluated once when the companion initializes, after mUseGPMDomain is set, so it holds
         * the SG gpm crash URL until setJavaCrashUploadUrl replaces it.
         */
        private var API_JAVA_CRASH_UPLOAD_URL = sgDomain + "/monitor/collect/c/crash"

        fun setJavaCrashUploadUrl(url: String) {
            API_JAVA_CRASH_UPLOAD_URL = url
        }

        val launchCrashUploadUrl: String
            get() {
                return if (I18nUtils.isAmerica()) {
                    usDomain + "/monitor/collect/c/exception"
                } else {
                    sgDomain + "/monitor/collect/c/exception"
                }
            }

        private var API_LAUNCH_CRASH_UPLOAD_URL = sgDomain + "/monitor/collect/c/exception"

        fun setLaunchCrashUploadUrl(url: String) {
            API_LAUNCH_CRASH_UPLOAD_URL = url
        }

        val nativeCrashUploadUrl: String
            get() {
                return if (I18nUtils.isAmerica()) {
                    usDomain + "/monitor/collect/c/native_bin_crash"
                } else {
                    sgDomain + "/monitor/collect/c/native_bin_crash"
                }
            }

        private var API_NATIVE_CRASH_UPLOAD_URL = sgDomain + "/monitor/collect/c/native_bin_crash"

        fun setNativeCrashUploadUrl(url: String) {
            API_NATIVE_CRASH_UPLOAD_URL = url
        }

        /**
         * For the non-i18n flavor, only the switch picks between the gpm and log collectors, with
         * no region split.
         */
        private val gpmCrashUrl: String
            get() {
                return if (mUseGPMDomain) {
                    "https://gpm.collect.example/monitor/collect/c/crash"
                } else {
                    "https://log.collect.example/monitor/collect/c/crash"
                }
            }

        private val gpmExceptionUrl: String
            get() {
                return if (mUseGPMDomain) {
                    "https://gpm.collect.example/monitor/collect/c/exception"
                } else {
                    "https://log.collect.example/monitor/collect/c/exception"
                }
            }

        private val gpmNativeCrashUrl: String
            get() {
                return if (mUseGPMDomain) {
                    "https://gpm.collect.example/monitor/collect/c/native_bin_crash"
                } else {
                    "https://log.collect.example/monitor/collect/c/native_bin_crash"
                }
            }

    }

}
