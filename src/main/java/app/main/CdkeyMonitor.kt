/*
 * Reports the status of a cdkey operation as a monitor event under a fixed service name. The
 * status code goes in the root object, and error details go in a nested extra object sent through
 * the SDK monitor log service.
 */
package app.main

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

object CdkeyMonitor {
    private const val SERVICE_NAME = "gsdk_cdkey_service"
    private const val KEY_STATUS = "status"
    private const val KEY_EXTRA = "extra"
    private const val KEY_ERROR_CODE = "error_code"
    private const val KEY_ERROR_MSG = "error_msg"

    const val STATUS_OK = 0
    const val STATUS_ERROR = 1

    fun reportStatus(status: Int, errorCode: Int? = null, errorMsg: String? = null) {
        val root = JSONObject().put(KEY_STATUS, status)
        val extraJson = JSONObject()
        // Only errors carry details, so on STATUS_OK the extra object stays empty. A null code or
        // message leaves its key out, because JSONObject.put removes a name that is given null.
        if (status == STATUS_ERROR) {
            extraJson.put(KEY_ERROR_CODE, errorCode)
            extraJson.put(KEY_ERROR_MSG, errorMsg)
        }
        val extra = JSONObject().put(KEY_EXTRA, extraJson)
        ModuleManager.getService(ISdkMonitorLogService::class.java)!!.monitorEvent(
            SERVICE_NAME,
            root,
            null,
            extra
        )
    }
}
