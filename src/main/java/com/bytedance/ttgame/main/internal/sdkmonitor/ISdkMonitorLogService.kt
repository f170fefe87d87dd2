/*
 * Declares the monitor service that the SDK's modules log through. initMonitor takes the device
 * id, the SDK config, optional extra fields and a source of session ids. The remaining methods
 * send status and duration records, common logs, events, API errors and SLA records, each with
 * optional extra JSON.
 */
package com.bytedance.ttgame.main.internal.sdkmonitor

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import org.json.JSONObject

/** The SDK monitor: module loggers and the SDK's own monitor events. */
interface ISdkMonitorLogService {
    /** Gives the monitor the current session id. */
    interface DataProvider {
        fun provideSessionId(): String
    }

    /**
     * Each call returns a logger bound to the given module filter string.
     */
    fun newModuleLogger(moduleFilter: String): IModuleLogger
    fun setModuleLoggerDebug(debug: Boolean)
    fun initMonitor(context: Context, did: String, config: SdkConfig, ext: Map<String, String>?, dataProvider: DataProvider)
    fun monitorStatusAndDuration(serviceName: String?, status: Int, duration: JSONObject?, logExtr: JSONObject?)
    fun monitorCommonLog(logType: String?, logExtr: JSONObject?)
    fun monitorEvent(serviceName: String?, category: JSONObject?, metric: JSONObject?, logExtr: JSONObject?)
    /**
     * Reports whether records of the given log type are switched on.
     */
    fun getLogTypeSwitch(logType: String): Boolean
    fun monitorApiError(duration: Long, sendTime: Long, sendUrl: String?, sendIp: String?, traceCode: String?, status: Int, extJson: JSONObject?)
    /**
     * Unlike monitorApiError, extJson here is non-null, so callers must pass an object, even an
     * empty one.
     */
    fun monitorSLA(sendDuration: Long, sendTime: Long, sendUrl: String?, sendIp: String?, traceCode: String?, status: Int, extJson: JSONObject)
}
