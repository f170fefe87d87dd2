/*
 * Module start-up hook for GPM. onInit keeps the sub-module context in a static field, then passes
 * its SDK config and app context to the registered GPMService.
 */
package com.bytedance.ttgame.module.gpm

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.gpm.api.IGPMService

class Lifecycle : ModuleLifecycle {

    override fun onInit(subModuleContext: SubModuleContext) {
        // The field is set first, so it holds the context even if the init call below throws.
        moduleContext = subModuleContext
        // The cast fails if the registered IGPMService is not a GPMService.
        (ModuleManager.getService(IGPMService::class.java) as GPMService)
            .init(subModuleContext.sdkConfig, subModuleContext.appContext)
    }

    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }
}
