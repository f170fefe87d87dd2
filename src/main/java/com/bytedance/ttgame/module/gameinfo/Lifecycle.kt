/*
 * Hooks the game-info module into the module lifecycle, keeping the SubModuleContext in a static
 * field and passing release on to the registered service.
 */
package com.bytedance.ttgame.module.gameinfo

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService

class Lifecycle : ModuleLifecycle {
    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
    }

    /**
     * The context is stored on init, and again on release.
     */
    override fun onRelease(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
        val service =
            ModuleManager.getService(IGameInfoService::class.java) as GameInfoService
        service.onRelease()
    }
}
