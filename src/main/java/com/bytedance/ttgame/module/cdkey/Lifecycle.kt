/*
 * Stores the context handed to onInit in a static field. Lifecycle.moduleContext stays null until
 * onInit has run.
 */
package com.bytedance.ttgame.module.cdkey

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
