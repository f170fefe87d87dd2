/*
 * Keeps two separate settings instances, one for SDK-level and one for APP-level settings, behind
 * one object that holds the context. create sets up the cache service before any manager exists.
 * The init methods attach a lazily built config to each key, the listener methods register a
 * one-shot callback and trigger a fetch, and the getters parse the locally stored value as JSON.
 * Every call goes through IndividualManager.obtain with one of the same two keys, so the init,
 * listener and getter calls of one kind all share one instance.
 */
package app.main

import android.content.Context
import com.bytedance.news.common.settings.LazyConfig
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.settings.APPSettings
import com.bytedance.ttgame.main.internal.settings.ICacheService
import com.bytedance.ttgame.main.internal.settings.SDKSettings
import app.wrapper_settings_manager.IndividualManager
import app.wrapper_settings_manager.SettingsConfig
import app.wrapper_settings_manager.SettingsData
import app.wrapper_settings_manager.SettingsUpdateListener
import org.json.JSONObject

class GsdkSettingsManager private constructor(private val appContext: Context) {

    companion object Factory {

        /**
         * initSdkSettings, addSdkSettingsListener and getSdkSettings all pass this key, which is
         * how they reach the same instance.
         */
        private const val sdkSettingsKey = "gsdk_settings_SDK"

        private const val appSettingsKey = "gsdk_settings_APP"

        /**
         * The !! throws NullPointerException when no ICacheService is registered, so the cache is
         * always initialised before a manager is returned.
         */
        fun create(ctx: Context): GsdkSettingsManager {
            ModuleManager
                .getService(ICacheService::class.java)!!
                .init(ctx)

            return GsdkSettingsManager(ctx)
        }
    }

    fun initSdkSettings(params: Map<String, Any>? = null): GsdkSettingsManager {
        val requester = SdkSettingsRequester(SettingsType.SDK)
        // create runs only when the lazy holder asks for the config; it reuses appContext,
        // executor 0 and the requester made above.
        IndividualManager.obtain(sdkSettingsKey).setLazyConfig(object : LazyConfig {
            override fun create(): SettingsConfig {
                return SettingsConfig.Builder()
                    .setContext(appContext)
                    .setExecutor(ExecutorManager.getInstance().getExecutor(0))
                    .setRequester(requester)
                    .build()
            }
        })
        // Params are set after the config is registered, but the lazy config holds this same
        // requester object, so they still reach it. Null or empty params leave the requester as it
        // is.
        if (params != null && params.isNotEmpty()) {
            // Copied into a HashMap, so any Map type the caller passes is accepted.
            requester.setParams(java.util.HashMap<String, Any>(params))
        }
        SettingsLogger.logSdkInit()
        return this
    }

    fun initAppSettings(params: Map<String, Any>? = null): GsdkSettingsManager {
        val requester = SdkSettingsRequester(SettingsType.APP)
        IndividualManager.obtain(appSettingsKey).setLazyConfig(object : LazyConfig {
            override fun create(): SettingsConfig {
                return SettingsConfig.Builder()
                    .setContext(appContext)
                    .setExecutor(ExecutorManager.getInstance().getExecutor(0))
                    .setRequester(requester)
                    .build()
            }
        })
        if (params != null && params.isNotEmpty()) {
            requester.setParams(java.util.HashMap<String, Any>(params))
        }
        SettingsLogger.logAppInit()
        return this
    }

    /**
     * The wrapper removes itself on its first update, so each call delivers at most one
     * SettingsData; call again to receive a later update.
     */
    fun addSdkSettingsListener(settingsListener: ((SettingsData) -> Unit)? = null) {
        IndividualManager.obtain(sdkSettingsKey).registerListener(object : SettingsUpdateListener {

            override fun onSettingsUpdated(settingsData: SettingsData) {
                // The caller's callback runs first; the wrapper then unregisters and logs.
                settingsListener?.invoke(settingsData)
                IndividualManager.obtain(sdkSettingsKey).unregisterListener(this)
                if (settingsData.appSettings != null) {
                    try {
                        val result = settingsData.appSettings.toString()
                        SettingsLogger.logRequestSdkSettings(result)
                    } catch (e: Throwable) {
                    }
                }
            }
        }, true)
        // The fetch starts only after the listener is registered, so an update it produces finds
        // the listener in place.
        IndividualManager.obtain(sdkSettingsKey).updateSettings(true)
    }

    fun addAppSettingsListener(settingsListener: ((SettingsData) -> Unit)? = null) {
        IndividualManager.obtain(appSettingsKey).registerListener(object : SettingsUpdateListener {
            override fun onSettingsUpdated(settingsData: SettingsData) {
                settingsListener?.invoke(settingsData)
                IndividualManager.obtain(appSettingsKey).unregisterListener(this)
                if (settingsData.appSettings != null) {
                    try {
                        val result = settingsData.appSettings.toString()
                        SettingsLogger.logRequestAppSettings(result)
                    } catch (e: Throwable) {
                    }
                }
            }
        }, true)
        IndividualManager.obtain(appSettingsKey).updateSettings(true)
    }

    fun getAppSettings(): JSONObject {
        val appSettings = IndividualManager.obtain(appSettingsKey)
            .getSettings(APPSettings::class.java) as APPSettings
        var appSettingsStr = appSettings.value
        SettingsLogger.logLocalAppSettings(appSettingsStr)
        // A null or empty stored value becomes "{}", giving an empty JSONObject. A non-empty
        // malformed string still makes the JSONObject constructor throw JSONException.
        if (appSettingsStr == null || appSettingsStr.isEmpty()) {
            appSettingsStr = "{}"
        }
        return JSONObject(appSettingsStr)
    }

    fun getSdkSettings(): JSONObject {
        val setting = IndividualManager.obtain(sdkSettingsKey)
            .getSettings(SDKSettings::class.java) as SDKSettings
        var settingStr = setting.value
        SettingsLogger.logLocalSdkSettings(settingStr)
        if (settingStr == null || settingStr.isEmpty()) {
            settingStr = "{}"
        }
        return JSONObject(settingStr)
    }

}
