/*
 * Receives refreshed app settings and stores the crash-settings sub-object for ConfigFetcherHelper
 * to parse later. It also copies one switch into the cache service as a fast-settings flag.
 */
package app.main

import app.main.ConfigFetcherHelper.CRASH_SETTING_KEY
import app.main.ConfigFetcherHelper.TAG
import app.main.ConfigFetcherHelper.storeSettings
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.settings.ICacheService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import org.json.JSONObject
import timber.log.Timber

internal object SettingsUpdateListener : IGsdkSettingsService.SettingsUpdateCallback {
    override fun onSettingsUpdate(appSettings: JSONObject?) {
        if (appSettings == null) {
            MonitorLogger.debug(
                TAG,
                "fetchGodzillaSettings -> requestSettings return result is null, appSettings:$appSettings"
            )
            // A null result keeps the previously stored settings untouched.
            return
        }
        try {
            val crashSettings = appSettings.optJSONObject(CRASH_SETTING_KEY)
            MonitorLogger.debug(TAG, "fetchGodzillaSettings -> fetched config : $crashSettings")
            // Without a crash-settings object an empty string is stored, replacing earlier
            // settings so readers fall back to their defaults.
            storeSettings(crashSettings?.toString() ?: "")

            if (crashSettings != null && crashSettings.has("switch")) {
                val switch = crashSettings.optJSONObject("switch")
                val switchThreadFastSettings =
                    switch?.optBoolean("switch_thread_fast_settings", true) ?: false
                ModuleManager.getService(ICacheService::class.java)?.put(
                    "fast_settings_switch",
                    switchThreadFastSettings
                )
            }
        } catch (e: Exception) {
            Timber.tag(TAG)
                .w("fetchGodzillaSettings -> error when fetch settings : ${e.localizedMessage}")
        }
    }
}
