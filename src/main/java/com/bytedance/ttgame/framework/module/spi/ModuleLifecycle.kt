package com.bytedance.ttgame.framework.module.spi

/** Start and release hooks of a module, run by ModuleLifecycleRegistry. */
interface ModuleLifecycle {
    /**
     * Both hooks default to doing nothing, so implementers override only what they need.
     */
    fun onInit(subModuleContext: SubModuleContext) {}
    fun onRelease(subModuleContext: SubModuleContext) {}
}
