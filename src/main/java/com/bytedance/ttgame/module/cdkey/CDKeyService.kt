/*
 * Sends CDKey and gift exchange requests through two Retrofit clients. Each client is bound to a
 * base URL when the service is constructed. createBaseUrl picks the host from the SDK config flags
 * and the region. cdkeyExchange sends its request through retrofit and reports back through
 * CDKeyExchangeCallbackAdapter. gmGiftExchange first validates its input and the access token,
 * then sends a JSON body through giftRetrofit and reports back through
 * GiftExchangeCallbackAdapter. Each early rejection is reported to CdkeyMonitor, just as the
 * adapters do.
 */
package com.bytedance.ttgame.module.cdkey

import app.main.CdkeyMonitor
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.net.IRetrofit
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo
import com.bytedance.ttgame.module.cdkey.api.GMUserInfo
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService
import com.bytedance.ttgame.sdk.module.utils.I18nUtils

class CDKeyService : ICDKeyService {
    var retrofit: IRetrofit
    val giftRetrofit: IRetrofit

    /**
     * Both clients are built here in the constructor. The retrofit and internal services must
     * already be registered with ModuleManager, or the !! throws. Later config changes do not move
     * an existing client to a new host.
     */
    init {
        retrofit = ModuleManager.getService(IRetrofitService::class.java)!!
            .createNewRetrofit(createBaseUrl(BASE_URL_TYPE_CDKEY))

        giftRetrofit = ModuleManager.getService(IRetrofitService::class.java)!!
            .createNewRetrofit(createBaseUrl(BASE_URL_TYPE_GIFT))
    }

    // Picks the host by environment (sandbox, BOE or online) and region.
    private fun createBaseUrl(type: Int): String? {
        val sdkConfig = ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig
        // The config's "cdkey_server_url", when set, serves both clients.
        sdkConfig?.rawConfig?.optString("cdkey_server_url").takeUnless { it.isNullOrEmpty() }?.let { return it }
        // Sandbox is checked before BOE, so sandbox wins when both flags are set. In sandbox mode,
        // type is ignored and both clients get the same host.
        if (sdkConfig != null && sdkConfig.mIsSandBox) {
            return if ("i18n".startsWith("cn")) {
                API_SANDBOX_URL_CN
            } else if (I18nUtils.isAmerica()) {
                API_SANDBOX_URL_US
            } else {
                API_SANDBOX_URL_SG
            }
        }
        // BOE is the only branch that gives the CDKey and gift clients different hosts.
        if (sdkConfig != null && sdkConfig.mIsBoe) {
            when (type) {
                BASE_URL_TYPE_CDKEY -> return API_BOE_URL_CDKEY
                BASE_URL_TYPE_GIFT -> return API_BOE_URL_GIFT
            }
            return ""
        }
        // In the online branch, I18nUtils.isAmerica() selects the US host, and any other region
        // gets SG.
        return if ("i18n".startsWith("cn")) API_ONLINE_URL_CN else {
            if (I18nUtils.isAmerica()) {
                API_ONLINE_URL_US
            } else {
                API_ONLINE_URL_SG
            }
        }
    }


    override fun cdkeyExchange(cdKeyInfo: CDKeyInfo, callback: ICDKeyService.CDKeyExchangeCallback?) {
        val request = retrofit.create(Request::class.java)
        // appId is read from the config twice for two separate parameters of
        // Request.cdkeyExchange. A null sdkConfig sends null for both.
        request.cdkeyExchange(
            ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig?.appId,
            ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig?.appId,
            cdKeyInfo.cdkey,
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.getAccessToken(),
            cdKeyInfo.role_id,
            cdKeyInfo.server_id
        ).enqueue(CDKeyExchangeCallbackAdapter(callback))
    }

    /**
     * The checks run in a fixed order, and the first failure calls onFailed, reports to the
     * monitor, and returns before any network call. Only an explicit false rejects fromH5, so a
     * null fromH5 passes the check.
     */
    override fun gmGiftExchange(param: GMUserInfo, callback: ICDKeyService.ExchangeCallback?) {
        if (param.fromH5 == false) {
            callback?.onFailed(-20004, "当前无活动")
            CdkeyMonitor.reportStatus(1, -20004, "当前无活动")
            return
        }
        val activityId = param.activityId
        // A missing activity_id and a missing process_id share code -20000, and only the message
        // tells them apart.
        if (activityId.isNullOrEmpty()) {
            callback?.onFailed(-20000, "缺失activity_id")
            CdkeyMonitor.reportStatus(1, -20000, "缺失activity_id")
            return
        }

        val processId = param.processId
        if (processId.isNullOrEmpty()) {
            callback?.onFailed(-20000, "缺失process_id")
            CdkeyMonitor.reportStatus(1, -20000, "缺失process_id")
            return
        }

        val accessToken = ModuleManager.getService(IGameSdkConfigService::class.java)!!.getAccessToken()
        if (accessToken.isNullOrEmpty()) {
            callback?.onFailed(-20001, "缺失 access_token")
            CdkeyMonitor.reportStatus(1, -20001, "缺失 access_token")
            return
        }

        // The device id becomes the request's did field.
        val deviceId = ModuleManager.getService(IMainInternalService::class.java)!!.deviceId
        val giftExchangeRequest = GiftExchangeRequest(
            activityId, processId, accessToken, deviceId,
            param.serverId, param.roleID, param.fromSource
        )
        // This call uses giftRetrofit, so it goes to the gift host, while cdkeyExchange uses the
        // CDKey host.
        val request = giftRetrofit.create(Request::class.java)
        request.gmGiftExchange(
            ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig?.appId,
            giftExchangeRequest
        ).enqueue(GiftExchangeCallbackAdapter(callback))
    }

    private companion object {
        const val API_BOE_URL_CDKEY = "https://boe-cdkey.example"
        const val API_BOE_URL_GIFT = "https://boe-gift.example"
        const val API_ONLINE_URL_CN = "https://online-cn.example"
        const val API_ONLINE_URL_SG = "https://online-sg.example"
        const val API_ONLINE_URL_US = "https://online-us.example"
        const val API_SANDBOX_URL_CN = "https://sandbox-cn.example"
        const val API_SANDBOX_URL_SG = "https://sandbox-sg.example"
        const val API_SANDBOX_URL_US = "https://sandbox-us.example"
        const val BASE_URL_TYPE_CDKEY = 1
        const val BASE_URL_TYPE_GIFT = 2
    }
}
