/*
 * Sends the two initialization tracking events, gsdk_initialzation_start and
 * gsdk_initialzation_fail, through the main internal service's sendLog. Each event is tagged with
 * the login id from the config service. Any exception, including the one `!!` raises when the
 * config service is missing, is caught and printed, so it never reaches the caller.
 */
package com.bytedance.ttgame.channel

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import org.json.JSONObject

class EventUtil {
    companion object {
        /**
         * 上报渠道外漏埋点 gsdk_initialzation_start
         */
        @JvmStatic
        fun sendGsdkInitializationStart() {
            try {
                val jsonObject = JSONObject()
                // The config service is looked up twice, once for the empty check and once for the
                // value. An empty id is sent as the placeholder "____".
                val loginId =
                    if (ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginId.isEmpty()) {
                        "____"
                    } else {
                        ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginId

                    }
                jsonObject.put("login_id", loginId);
                // The safe call means that when the main internal service is not registered,
                // nothing is sent and no error is raised.
                ModuleManager.getService(IMainInternalService::class.java)?.sendLog("gsdk_initialzation_start", jsonObject);
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 上报渠道外漏埋点 gsdk_initialzation_fail
         */
        @JvmStatic
        fun sendGsdkInitializationFail(code: String?, message: String?) {
            try {
                val jsonObject = JSONObject()
                // With Android's JSONObject, putting a null value removes the key, so a null code
                // or message is left out of the payload.
                jsonObject.put("error_code", code)
                jsonObject.put("error_msg", message)
                val loginId =
                    if (ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginId.isEmpty()) {
                        "____"
                    } else {
                        ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginId

                    }
                jsonObject.put("login_id", loginId)
                ModuleManager.getService(IMainInternalService::class.java)?.sendLog("gsdk_initialzation_fail", jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
