package com.bytedance.ttgame.module.godzilla.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/** Crash portraits: crashes matching a portrait from the SDK settings are reported. */
interface IGodzillaService : IModuleApi {
    /**
     * Repeated calls install the crash catcher only once.
     */
    fun start()
}
