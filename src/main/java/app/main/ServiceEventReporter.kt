/*
 * Sends a status event, built as category and metric JSON, to both monitoring services and skips
 * any service that is missing.
 */
package app.main

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

object ServiceEventReporter  {
    private const val STATUS_KEY = "status"
    private const val EXTRA_KEY = "extra"
    private const val DEVICE_ID_KEY = "device_id"
    private const val ERROR_CODE_KEY = "error_code"
    private const val ERROR_MSG_KEY = "error_msg"
    const val STATUS_OK = 0
    const val STATUS_ERROR = 1

    const val ERROR_CODE_SERVICE = -211007
    fun reportEvent(
        serviceName: String,
        status: Int,
        errorCode: Int? = null,
        errorMsg: String? = null
    ) {
        val category = JSONObject().put(STATUS_KEY, status)
        val deviceId =
            ModuleManager.getService(IMainInternalService::class.java)?.deviceId
        val extra =
            JSONObject().apply {
                // Only error events carry the device id, code and message, and org.json drops any
                // key whose value is null. Example: STATUS_ERROR with -1 and "m" gives extra with
                // error_code -1 and error_msg "m", while STATUS_OK gives {}.
                if (status == STATUS_ERROR) {
                    put(DEVICE_ID_KEY, deviceId)
                    put(ERROR_CODE_KEY, errorCode)
                    put(ERROR_MSG_KEY, errorMsg)
                }
            }

        // The metric is just {"extra": extra}, beside a category of {"status": status}.
        val metric = JSONObject().put(EXTRA_KEY, extra)
        ModuleManager.getService(IMainInternalService::class.java)?.monitorEvent(serviceName, category, null, metric)
        ModuleManager.getService(ISdkMonitorLogService::class.java)?.monitorEvent(serviceName, category, null, metric)
    }
}
