/*
 * Writes debug and warning messages to Timber and also, as JSON objects with tag, level and
 * message, to the monitoring log services. Crash-portrait match results go out as a separate log.
 * Every remote send is wrapped so that failures, including a missing required service, are
 * swallowed and never reach the caller.
 */
package app.main

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject
import timber.log.Timber

object MonitorLogger {
    private const val LOG_TYPE_KEY = "godzilla_log_type"
    private const val HIT_RESULT_KEY = "godzilla_hit_crash_portrait_result"

    private fun sendCommonLog(log: JSONObject?) {
        if (log == null)
            return
        // The main internal service is required and throws here if missing; the monitor log
        // service is optional and skipped when absent.
        ModuleManager.getService(IMainInternalService::class.java)!!.monitorCommonLog(LOG_TYPE_KEY, log)
        ModuleManager.getService(ISdkMonitorLogService::class.java)?.monitorCommonLog(LOG_TYPE_KEY, log)
    }

    fun reportCrashPortrait(crashPortrait: CrashPortrait?) {
        if (crashPortrait == null)
            return
        try {
            val msg = JSONObject().apply {
                put(
                    "login_id",
                    ModuleManager.getService(IGameSdkConfigService::class.java)!!.loginId
                )
                // The portrait is sent as its toString text, next to the login id from the config
                // service.
                put("crash_msg", crashPortrait.toString())
            }
            ModuleManager.getService(IMainInternalService::class.java)!!.sendLog(HIT_RESULT_KEY, msg)
        } catch (ignored: Exception) {
        }
    }

    fun debug(tag: String?, msg: String?) {
        Timber.tag(tag).d(msg)
        try {
            val log = JSONObject().apply {
                put("tag", tag ?: "")
                put("level", "d")
                put("message", msg ?: "")
            }
            sendCommonLog(log)
        } catch (ignored: Exception) {
        }
    }

    fun warn(tag: String?, msg: String?) {
        Timber.tag(tag).w(msg)
        try {
            val log = JSONObject().apply {
                put("tag", tag ?: "")
                put("level", "w")
                put("message", msg ?: "")
            }
            sendCommonLog(log)
        } catch (ignored: Exception) {
        }
    }
}
