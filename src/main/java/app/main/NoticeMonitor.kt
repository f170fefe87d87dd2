/*
 * Reports announcement requests as monitor events tagged game_debug_monitor.
 * logAnnouncementRequest builds a JSON payload with the region, the language and the module name.
 * sendMonitorLog sends that payload to the main internal service and, when one is registered, to
 * the SDK monitor log service.
 */
package app.main

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject
import timber.log.Timber

object NoticeMonitor {

    private const val debugMonitorTag: String = "game_debug_monitor"

    private fun sendMonitorLog(logJSON: JSONObject) {
        val service = ModuleManager.getService(
            IMainInternalService::class.java
        )
        // The main internal service must be registered; the monitor log service is optional and is
        // skipped when absent.
        service!!.monitorCommonLog(debugMonitorTag, logJSON)
        val logService = ModuleManager.getService(ISdkMonitorLogService::class.java)
        logService?.monitorCommonLog(debugMonitorTag, logJSON)
    }

    fun logAnnouncementRequest(gameRegion: String?, gameLanguage: String?){
        val resJson = JSONObject()
        resJson.put("game_region", gameRegion)
        resJson.put("game_language", gameLanguage)
        resJson.put("module", "gsdk_notice")
        sendMonitorLog(resJson)
        Timber.tag("notice_monitor").e("request announcement with $gameRegion, $gameLanguage")
    }

}
