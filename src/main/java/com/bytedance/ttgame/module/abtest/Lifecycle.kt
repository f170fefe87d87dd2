/*
 * Starts the A/B test module: onInit publishes the sub-module context through a static companion
 * field, then looks up the registered test service and initializes it with the application
 * context.
 */
package com.bytedance.ttgame.module.abtest

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.abtest.api.IABTestService
import com.bytedance.ttgame.module.abtest.impl.ABTestService

import kotlin.jvm.JvmField

class Lifecycle : ModuleLifecycle {

    override fun onInit(subModuleContext: SubModuleContext) {
        Companion.moduleContext = subModuleContext
        // The cast throws if the registered implementation is of another type.
        val abTestService = ModuleManager.getService(IABTestService::class.java) as ABTestService
        abTestService.init(subModuleContext.appContext)
    }

    companion object {

        @JvmField
        var moduleContext: SubModuleContext? = null
    }
}
