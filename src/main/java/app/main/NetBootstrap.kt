/*
 * Sets up the TTNet network layer for the app and picks AppLog's regional URL set. initNet records
 * the Application in AppHolder, initializes TTNet with a NetParamsProvider and an
 * SdkMonitorReporter, and then forces the Cronet kernel.
 */
package app.main

import android.app.Application
import android.content.Context
import app.wrapper_applog.UrlConfig
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import com.bytedance.ttnet.TTNetInit

/**
 * 负责初始化 TTNet 及相关网络组件，并提供 AppLog 使用的地址配置。
 */
object NetBootstrap {
    /**
     * 初始化 TTNet，并强制初始化 Cronet 内核。
     */
    fun initNet(context: Context) {
        // The cast throws ClassCastException unless the passed Context is itself an Application.
        AppHolder.init(context as Application)
        TTNetInit.tryInitTTNet(
            context.applicationContext,
            context,
            NetParamsProvider(),
            SdkMonitorReporter(context),
            null,
            true,
        )

        TTNetInit.forceInitCronetKernel()
    }

    /**
     * 美国地区返回 [UrlConfig.AMERICA]，其余返回 [UrlConfig.SIG_ALIYUN]。
     */
    fun getUrlConfig(): UrlConfig {
        return if (I18nUtils.isAmerica()) {
            UrlConfig.AMERICA
        } else {
            UrlConfig.SIG_ALIYUN
        }
    }

    fun warmUp(context: Context) {
    }
}
