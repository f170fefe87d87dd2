/*
 * Implements IModuleLogger by writing each message to Timber under the moduleFilter tag. Each
 * message is also forwarded as a JSON common log to ISdkMonitorLogService when that service is
 * registered. Debug messages are forwarded only while the shared isDebugEnabled flag is on; info,
 * warning and error messages always are. The monitorEvent overloads pack status, error code,
 * duration and the module name into category, metric and extra JSON objects for the same service.
 */
package app.main

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.util.LinkedHashMap

class ModuleLogger(private var moduleFilter: String) : IModuleLogger {

  companion object {
    /**
     * Lives in the companion object, so turning it on enables debug forwarding for every
     * ModuleLogger instance.
     */
    var isDebugEnabled = false
  }

  override fun d(event: String?, message: String?) {
    Timber.tag(moduleFilter).d(formatMessage(event, message))
    if (isDebugMode()) {
      logToMonitor(IModuleLogger.LogLevel.DEBUG, event, message)
    }
  }

  override fun i(event: String?, message: String?) {
    Timber.tag(moduleFilter).i(formatMessage(event, message))
    logToMonitor(IModuleLogger.LogLevel.INFO, event, message)
  }

  override fun w(event: String?, msg: String?) {
    w(event, msg, null)
  }

  /**
   * The throwable reaches Timber only. The monitor log receives just the level, the event and the
   * message.
   */
  fun w(event: String?, message: String?, e: Throwable?) {
    if (e == null) {
      Timber.tag(moduleFilter).w(formatMessage(event, message))
    } else {
      Timber.tag(moduleFilter).w(e, formatMessage(event, message))
    }
    logToMonitor(IModuleLogger.LogLevel.WARN, event, message)
  }

  override fun e(event: String?, msg: String?) {
    e(event, msg, null)
  }

  override fun e(event: String?, message: String?, e: Throwable?) {
    if (e == null) {
      Timber.tag(moduleFilter).e(formatMessage(event, message))
    } else {
      Timber.tag(moduleFilter).e(e, formatMessage(event, message))
    }
    logToMonitor(IModuleLogger.LogLevel.ERROR, event, message)

  }

  private fun formatMessage(event: String?, msg: String?): String {
    return "event: $event message: $msg"
  }

  /**
   * If a put fails, the partly filled object is still sent. Because org.json's put with a null
   * value removes the key, a null event or message is left out of the JSON.
   */
  private fun logToMonitor(level: IModuleLogger.LogLevel, event: String?, msg: String?) {
    val message = JSONObject()
    try {
      message.put("logLevel", level)
      message.put("event", event)
      message.put("message", msg)
    } catch (e: JSONException) {
      Timber.tag(moduleFilter).e(e.message)
    }
    val sdkMonitorLogService = ModuleManager.getService(
      ISdkMonitorLogService::class.java
    )
    sdkMonitorLogService?.monitorCommonLog(moduleFilter, message)
  }

  fun monitorEvent(service: String, status: Any) {
    // Uses the defaults: error code 0, duration -1, and fresh empty maps.
    monitorEvent(service, status, 0, -1L, null, null, null)
  }

  fun monitorEvent(
    service: String, status: Any, errorCode: Any, duration: Long,
    categoryMap: MutableMap<String, Any>?,
    metricMap: MutableMap<String, Any>?,
    extraMap: MutableMap<String, Any>?
  ) {
    // Maps passed in by the caller are changed in place. Here status and error_code overwrite any
    // entries with the same keys; for example, a caller's "status" of "x" is replaced by the given
    // status.
    val category = categoryMap ?: LinkedHashMap<String, Any>()
    category["status"] = status
    category["error_code"] = errorCode
    // toMap takes a copy, so the JSON reflects the map as it is at this point.
    val categoryJson = JSONObject(category.toMap())

    val metric = metricMap ?: LinkedHashMap<String, Any>()
    metric["duration"] = duration

    val metricJson = JSONObject(metric.toMap())

    val extra = extraMap ?: LinkedHashMap<String, Any>()
    // Always sets module to moduleFilter, replacing any module value the caller supplied.
    extra["module"] = moduleFilter

    val extraJson = JSONObject(extra.toMap())

    val sdkMonitorLogService = ModuleManager.getService(
      ISdkMonitorLogService::class.java
    )
    sdkMonitorLogService?.monitorEvent(service, categoryJson, metricJson, extraJson)
  }

  fun isDebugMode(): Boolean = isDebugEnabled
}
