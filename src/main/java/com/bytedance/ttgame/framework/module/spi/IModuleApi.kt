package com.bytedance.ttgame.framework.module.spi

/** Marker of a module's game-facing API. */
interface IModuleApi
