/*
 * Builds the alog config once and routes leveled messages to the per-level functions, calling
 * f.d() after each one. init must run first: until f.a accepts the config, log returns 1 and
 * upload returns false. upload hands HotLogCleaner to an executor. In the CN flavor, init also
 * installs LogForwarder and LogFileCollector.
 */
package com.bytedance.ttgame.main.internal.log

import android.app.Application
import android.content.Context
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.main.internal.IMainInternalService.LogLevel
import app.main.ExecutorManager
import app.main.nv
import g.wrapper_alog.f
import g.wrapper_alog.g
import g.wrapper_apm.tr
import java.util.concurrent.ExecutorService

object LogManager {
    private const val TAG = "LogManager"
    var application: Application? = null
    internal var alogConfig: g? = null

    /**
     * The shared CPU pool; uploads are rare and each is one short task.
     */
    private var uploadWorker: ExecutorService = ExecutorManager.getInstance().getExecutor(2)

    private var initSuccess = false

    fun init(context: Context) {
        application = context.applicationContext as Application
        // If f.a rejected the config, the next init builds a new config and tries again.
        if (!initSuccess) {
            alogConfig = g.a(application!!)
                .b(4 * 1024 * 1024)
                .d(true)
                .a()
            initSuccess = f.a(alogConfig!!)
        }
        // This runs on every init, so repeated calls register a new forwarder and collector each
        // time.
        if (isCnFlavor()) {
            ReleaseTree.setALogContext(LogForwarder())
            configCloudCollect()
        }
        f.a(false)
    }

    fun log(level: LogLevel, tag: String, content: String): Int {
        if (!initSuccess) {
            return 1
        }
        val function: ((String, String) -> Unit)? = when (level) {
            LogLevel.DEBUG -> DebugLogFunction::logDebug
            LogLevel.INFO -> InfoLogFunction::logInfo
            LogLevel.WARN -> WarnLogFunction::logWarn
            LogLevel.ERROR -> ErrorLogFunction::logError
        }
        if (function != null) {
            function.invoke(tag, content)
            f.d()
            // 0 means the message was passed on; 1 means init has not succeeded.
            return 0
        }
        return 2
    }

    fun upload(): Boolean {
        if (initSuccess && alogConfig != null && tr.a() != null) {
            uploadWorker.execute(HotLogCleaner)
            // True only means the task was queued; its work runs later on the executor.
            return true
        }
        return false
    }

    private fun configCloudCollect() {
        nv.a(LogFileCollector())
    }

}
