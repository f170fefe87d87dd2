/*
 * On init, stores the sub-module context in a static field, then starts the ISecureService
 * registered with ModuleManager, passing it the app context and the SDK config.
 */
package com.bytedance.ttgame.module.secure

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.secure.api.ISecureService

/**
 * module的生命周期管理类: starts game protection with the module's context and config.
 */
class Lifecycle : ModuleLifecycle {

    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
        // The !! makes onInit throw NullPointerException when ModuleManager has no ISecureService.
        ModuleManager.getService(ISecureService::class.java)!!
            .onInit(subModuleContext.appContext, subModuleContext.sdkConfig)
    }

    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }
}
