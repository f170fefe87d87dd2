/*
 * Forwards monitoring and module-logging requests to app.main.SdkMonitorManager and
 * app.main.ModuleLogger and holds no state of its own. initMonitor hands the context, device id,
 * config, extras and data provider to SdkMonitorManager.init. Each report method then passes its
 * arguments to the matching reportStatus, reportLog, reportMetric, reportError or reportService
 * call.
 */
package com.bytedance.ttgame.main.internal.sdkmonitor

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import org.json.JSONObject

internal class SdkMonitorLogService : ISdkMonitorLogService {
    override fun newModuleLogger(moduleFilter: String): IModuleLogger {
        // Builds a new ModuleLogger on every call, so two loggers for the same filter are separate
        // instances.
        return app.main.ModuleLogger(moduleFilter)
    }

    override fun setModuleLoggerDebug(debug: Boolean) {
        // Writes the isDebugEnabled property on the ModuleLogger class itself rather than on any
        // single logger instance.
        app.main.ModuleLogger.isDebugEnabled = debug
    }

    override fun initMonitor(context: Context, did: String, config: SdkConfig, ext: Map<String, String>?, dataProvider: ISdkMonitorLogService.DataProvider) {
        app.main.SdkMonitorManager.init(context, did, config, ext, dataProvider)
    }

    override fun monitorStatusAndDuration(
            serviceName: String?, status: Int, duration: JSONObject?, logExtr: JSONObject?) {
        app.main.SdkMonitorManager.reportStatus(serviceName, status, duration, logExtr)
    }

    override fun monitorCommonLog(logType: String?, logExtr: JSONObject?) {
        app.main.SdkMonitorManager.reportLog(logType, logExtr)
    }

    override fun monitorEvent(serviceName: String?, category: JSONObject?, metric: JSONObject?, logExtr: JSONObject?) {
        app.main.SdkMonitorManager.reportMetric(serviceName, metric, category, logExtr)
    }

    override fun getLogTypeSwitch(logType: String): Boolean {
        // Returns whatever SdkMonitorManager reports for this log type, with no caching here.
        return app.main.SdkMonitorManager.isLogTypeEnabled(logType)
    }

    override fun monitorApiError(
            duration: Long,
            sendTime: Long,
            sendUrl: String?,
            sendIp: String?,
            traceCode: String?,
            status: Int,
            extJson: JSONObject?
    ) {
        // A null extJson is replaced by an empty JSONObject, so reportError never gets null from
        // this path. monitorSLA instead requires its caller to pass a non-null extJson.
        app.main.SdkMonitorManager.reportError(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson ?: JSONObject())
    }

    override fun monitorSLA(
            sendDuration: Long,
            sendTime: Long,
            sendUrl: String?,
            sendIp: String?,
            traceCode: String?,
            status: Int,
            extJson: JSONObject
    ) {
        app.main.SdkMonitorManager.reportService(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }
}
