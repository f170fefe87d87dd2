/*
 * Keeps the context given to onInit in a static nullable field, which stays null until the
 * framework calls onInit.
 */
package com.bytedance.ttgame.module.monitor

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.SubModuleContext

class Lifecycle : ModuleLifecycle {

    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
    }

    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }
}
