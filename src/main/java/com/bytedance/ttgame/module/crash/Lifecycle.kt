/*
 * Module hook that, on init, keeps the sub-module context in a static field and starts the crash
 * service with the application context.
 */
package com.bytedance.ttgame.module.crash

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.module.crash.impl.CrashService

class Lifecycle : ModuleLifecycle {
    override fun onInit(subModuleContext: SubModuleContext) {
        // Set before CrashService.init runs; the cast throws if the registered ICrashService is
        // not a CrashService.
        moduleContext = subModuleContext
        (ModuleManager.getService<ICrashService>(ICrashService::class.java) as CrashService)
            .init(subModuleContext.appContext)
    }

    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }
}
