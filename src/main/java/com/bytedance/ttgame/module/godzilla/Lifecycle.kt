/*
 * On module init, stores the SubModuleContext in a static field and starts the registered
 * GodzillaService with the application object.
 */
package com.bytedance.ttgame.module.godzilla

import android.app.Application

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService
import com.bytedance.ttgame.module.godzilla.impl.GodzillaService

class Lifecycle : ModuleLifecycle {
    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
        // Both casts throw if the registered service is not a GodzillaService or appContext is not
        // an Application.
        var service = ModuleManager.getService(IGodzillaService::class.java) as GodzillaService
        service.init(subModuleContext.appContext as Application)
    }
}
