/*
 * Keeps the sub-module context from onInit in a static field that Java code can read; it stays
 * null until onInit runs.
 */
package com.bytedance.ttgame.module.notice

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.SubModuleContext

/**
 * module的生命周期管理类
 */
class Lifecycle : ModuleLifecycle {
    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
    }

}
