package com.bytedance.ttgame.framework.module.spi

/** An optional SDK module that ModuleManager can load and initialise. */
interface Module {
    /**
     * getModuleByName matches on this exact name.
     */
    val name: String
    val versionName: String?
    fun init()
}
