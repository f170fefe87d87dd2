package com.bytedance.ttgame.main.internal.settings

import org.json.JSONObject

/** Remote SDK and app settings. */
interface IGsdkSettingsService {
    /** Told once with the settings JSON when a request is answered. */
    fun interface SettingsUpdateCallback {
        fun onSettingsUpdate(settings: JSONObject?)
    }

    /**
     * Returns an IGsdkSettingsService, so init and request calls can be chained.
     */
    fun initSDKSettings(params: Map<String, Any>?): IGsdkSettingsService
    fun initAPPSettings(params: Map<String, Any>?): IGsdkSettingsService
    /**
     * The callback may be null.
     */
    fun requestSDKSettings(callback: SettingsUpdateCallback?): IGsdkSettingsService
    fun requestAPPSettings(callback: SettingsUpdateCallback?): IGsdkSettingsService
    fun getAPPSettings(): JSONObject
    fun getSDKSettings(): JSONObject
}
