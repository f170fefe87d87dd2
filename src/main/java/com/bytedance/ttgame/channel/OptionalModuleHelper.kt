/*
 * Reports one gsdk_version_upload event for the SDK itself and one for each module that
 * ModuleManager returns, all from a single task handed to executor 0 of ExecutorManager. Every
 * event carries the platform, the app version name read through ctx, the component name, and a
 * component_version. That version is always the SDK version from the config service, not a version
 * taken from the module.
 */
package com.bytedance.ttgame.channel

import android.content.Context
import app.main.ConfigLoader
import app.main.ExecutorManager
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import org.json.JSONObject

class OptionalModuleHelper(private val ctx: Context) {
    companion object {
        /**
         * 模块版本数据上报事件
         */
        const val UPLOAD_EVENT = "gsdk_version_upload"
        const val TAG = "gsdk_optional_module"
    }


    fun uploadOptionalModuleData(config: ConfigLoader.ConfigHolder) {
        ExecutorManager.getInstance().getExecutor(0).execute {
            // "gsdk" is reported first, then each registered module in the order getAllModules
            // yields them.
            uploadModuleData("gsdk")
            ModuleManager.getAllModules().forEach { moduleInfo ->
                uploadModuleData(moduleInfo.name)
            }
        }
    }


    private fun uploadModuleData(module: String) {
        // Nothing here is caught, so a missing config service makes `!!` throw inside the executor
        // task, and the remaining uploads in the loop are not sent.
        val jsonObject = JSONObject(
            mapOf<String, String>(
                "platform" to "android",
        "game_version" to AppInfoUtil.getAppVersionName(ctx),
        "component_name" to module,
        "component_version" to ModuleManager.getService(IGameSdkConfigService::class.java)!!.sdkVersion
        ))
        ModuleManager.getService(IMainInternalService::class.java)?.sendLog(UPLOAD_EVENT,jsonObject)
    }
}
