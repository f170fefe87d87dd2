/*
 * Wraps one GsdkSettingsManager, built when the service is constructed from the app context of
 * IMainInternalService. The init methods pass parameter maps to the manager, and the request
 * methods register listeners that forward received settings as JSON to the caller's callback. The
 * getters return the manager's current SDK or app JSON. The init and request methods return this
 * so calls can be chained.
 */
package com.bytedance.ttgame.main.internal.settings

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import org.json.JSONObject

internal class GsdkSettingsService : IGsdkSettingsService {
    private val gsdkSettingsManager: app.main.GsdkSettingsManager

    override fun initSDKSettings(params: Map<String, Any>?): IGsdkSettingsService {
        gsdkSettingsManager.initSdkSettings(params)
        return this
    }

    override fun initAPPSettings(params: Map<String, Any>?): IGsdkSettingsService {
        gsdkSettingsManager.initAppSettings(params)
        return this
    }

    override fun requestSDKSettings(callback: IGsdkSettingsService.SettingsUpdateCallback?): IGsdkSettingsService {
        // Null settings reach the callback as null; otherwise their json is passed. A null
        // callback leaves the listener doing nothing.
        gsdkSettingsManager.addSdkSettingsListener { settings ->
            if (settings == null) {
                callback?.onSettingsUpdate(null)
            } else {
                callback?.onSettingsUpdate(settings.json)
            }
        }
        return this
    }

    override fun requestAPPSettings(callback: IGsdkSettingsService.SettingsUpdateCallback?): IGsdkSettingsService {
        gsdkSettingsManager.addAppSettingsListener { settings ->
            if (settings == null) {
                callback?.onSettingsUpdate(null)
            } else {
                callback?.onSettingsUpdate(settings.json)
            }
        }
        return this
    }

    override fun getAPPSettings(): JSONObject {
        return gsdkSettingsManager.getAppSettings()
    }

    override fun getSDKSettings(): JSONObject {
        return gsdkSettingsManager.getSdkSettings()
    }

    init {
        // Runs at construction, so ModuleManager must already provide IMainInternalService. A null
        // service throws at the !! below.
        val mainInternalService = ModuleManager.getService(IMainInternalService::class.java)
        val context = mainInternalService!!.appContext
        gsdkSettingsManager = app.main.GsdkSettingsManager.create(context)
    }
}
