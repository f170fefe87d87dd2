/*
 * Keeps the remote crash settings for the crash catcher. fetchSettings asks the settings service
 * for a refresh. SettingsUpdateListener receives the result and writes it through storeSettings
 * into shared preferences. getCrashPortraits and isCrashSwitchOn re-read and parse that stored
 * JSON on every call. CrashCatchListener connects a CrashCatcher to this data: it feeds the
 * catcher the parsed portraits and the SDK version and reports each matched crash. The stored text
 * is the only shared state, so readers always see what the last settings callback wrote.
 */
package app.main

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import org.json.JSONObject

internal object ConfigFetcherHelper {
    internal const val TAG = "ConfigFetcherHelper"
    internal const val CRASH_SETTING_KEY = "godzilla_crash_setting"
    private const val SETTINGS_KEY = "key_godzilla_crash_settings"
    /**
     * Created on first use, so the cache service must be registered before any read or write here;
     * otherwise PrefsProvider throws.
     */
    private val PREFS by lazy {
        PrefsProvider.createPrefs()
    }

    internal fun fetchSettings() {
        MonitorLogger.debug(TAG, "fetchGodzillaSettings")
        // Nothing is requested if the settings service is absent or initSDKSettings returns null;
        // the result arrives later through SettingsUpdateListener.
        ModuleManager.getService(IGsdkSettingsService::class.java)?.initSDKSettings(null)
            ?.requestSDKSettings(SettingsUpdateListener)
    }

    internal fun getCrashPortraits(): List<CrashPortrait> {
        MonitorLogger.debug(TAG, "getCrashPortraits")
        val portraits = mutableListOf<CrashPortrait>()
        try {
            // If the stored text is missing or is not a JSON object, the constructor throws and
            // the catch leaves the list empty. A missing "portraits" array returns the empty list
            // directly.
            val data = JSONObject(getSettings() ?: "").optJSONArray("portraits") ?: return portraits
            repeat(data.length()) {
                val item = data.optJSONObject(it)
                // Fields absent from the entry keep CrashPortrait's defaults. A non-object entry
                // fails on has(), which ends the loop but keeps the portraits already added.
                val portrait = CrashPortrait()
                if (item.has("process_name"))
                    portrait.processName = item.optString("process_name")
                if (item.has("class_name"))
                    portrait.className = item.optString("class_name")
                if (item.has("method_name"))
                    portrait.methodName = item.optString("method_name")
                if (item.has("thread_name"))
                    portrait.threadName = item.optString("thread_name")
                if (item.has("app_version"))
                    portrait.appVersion = item.optString("app_version")
                if (item.has("update_version"))
                    portrait.updateVersion = item.optInt("update_version")
                if (item.has("message"))
                    portrait.message = item.optString("message")
                if (item.has("throwable_class_name"))
                    portrait.throwableClassName = item.optString("throwable_class_name")
                if (item.has("os_version"))
                    portrait.osVersion = item.optInt("os_version")
                portraits.add(portrait)
            }
        } catch (e: Exception) {
            MonitorLogger.warn(
                TAG,
                "getCrashPortraits -> error when convert to crashPortrait : ${e.localizedMessage}"
            )
        }
        MonitorLogger.debug(TAG, "getCrashPortraits -> return portraits list : $portraits")
        return portraits
    }

    internal fun isCrashSwitchOn(key: String): Boolean {
        try {
            // Every unclear case answers true: no switch object, no such key, a non-boolean value
            // or a parse error. Example: with {"switch":{"a":false}}, key "a" gives false and key
            // "b" gives true.
            val switch = JSONObject(getSettings() ?: "").optJSONObject("switch") ?: return true
            if (switch.has(key))
                return switch.optBoolean(key, true)
        } catch (e: Throwable) {
            MonitorLogger.warn(
                TAG,
                "getCrashSwitch -> error when convert to switches : ${e.localizedMessage}"
            )
        }
        return true
    }

    private fun saveSettings(data: String) {
        PREFS.edit().putString(SETTINGS_KEY, data).apply()
    }

    private fun getSettings(): String? {
        return PREFS.getString(SETTINGS_KEY, "")
    }

    internal fun storeSettings(data: String) {
        saveSettings(data)
    }

    internal class CrashCatchListener : CrashCatcher.Callback {
        override fun onCrashCatchSucceed(crashPortrait: CrashPortrait?) {
            MonitorLogger.debug(TAG, "onCrashCatchSucceed -> crash portrait : $crashPortrait")
            MonitorLogger.reportCrashPortrait(crashPortrait)
        }

        override fun getUpdateVersion(): Int = -1

        override fun getSdkVersion(): String {
            // Throws if the config service is missing; builds where isCnFlavor() is true report
            // sdkVersion, all others report globalSdkVersion.
            return ModuleManager.getService(IGameSdkConfigService::class.java)!!
                .let { if (isCnFlavor()) it.sdkVersion else it.globalSdkVersion }
        }

        override fun getCrashPortraits(): List<CrashPortrait> = ConfigFetcherHelper.getCrashPortraits()
    }
}
