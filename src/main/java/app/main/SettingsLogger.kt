/*
 * Sends settings lifecycle messages to the monitor log service under the gsdk_settings module tag.
 * Each method submits one debug line with its own tag to executor 1, so the calling thread only
 * queues the work. The tags keep init events, freshly fetched settings and locally read settings
 * apart.
 */
package app.main

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import java.util.concurrent.ExecutorService

/**
 * sdkmonitor 日志
 */
internal object SettingsLogger {

    private const val logTag = "gsdk_settings"

    private const val sdkInitTag = "settings_sdk_init"

    private const val appInitTag = "settings_app_init"

    private const val requestSdkTag = "request_settings_sdk"

    private const val requestAppTag = "request_settings_app"

    private const val localAppTag = "local_settings_app"

    private const val localSdkTag = "local_settings_sdk"

    /**
     * Resolved once, when the object is first used; the !! throws at that point if no
     * ISdkMonitorLogService is registered.
     */
    private val logger: IModuleLogger =
        ModuleManager.getService(ISdkMonitorLogService::class.java)!!
            .newModuleLogger(logTag)

    /**
     * A different executor index from the 0 that the settings configs use.
     */
    private val executor: ExecutorService = ExecutorManager.getInstance().getExecutor(1)

    fun logSdkInit() {
        executor.submit(Runnable {
            logger.d(sdkInitTag, "\u521d\u59cb\u5316SDK\u7ef4\u5ea6Settings")
        })
    }

    fun logAppInit() {
        executor.submit(Runnable {
            logger.d(appInitTag, "\u521d\u59cb\u5316APP\u7ef4\u5ea6Settings")
        })
    }

    fun logRequestSdkSettings(settingsData: String) {
        executor.submit(Runnable {
            logger.d(requestSdkTag, settingsData)
        })
    }

    fun logRequestAppSettings(settingsData: String) {
        executor.submit(Runnable {
            logger.d(requestAppTag, settingsData)
        })
    }

    fun logLocalSdkSettings(settingsData: String) {
        executor.submit(Runnable {
            logger.d(localSdkTag, settingsData)
        })
    }

    fun logLocalAppSettings(settingsData: String) {
        executor.submit(Runnable {
            logger.d(localAppTag, settingsData)
        })
    }

}
