package com.bytedance.ttgame.framework.module.util

import app.main.BuildConfig

/** True on the Chinese mainland flavor. */
fun isCnFlavor(): Boolean = BuildConfig.FLAVOR.startsWith("cn")

/** True on the international flavor. */
fun isI18nFlavor(): Boolean = BuildConfig.FLAVOR.startsWith("i18n")
