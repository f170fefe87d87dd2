package com.bytedance.ttgame.framework.module.spi

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig

/** What a module's lifecycle is given at start: the application context and the SDK config. */
class SubModuleContext(val appContext: Context, val sdkConfig: SdkConfig)
