/*
 * Reports emulator detection events from client and server checks, plus a login environment
 * status, as named log events through the main internal service. Each report builds a JSON payload
 * and sends it under a fixed event name. A JSON error is only logged as a warning, so the event
 * still goes out with whatever fields were already set. The JvmStatic methods can be called as
 * static methods from Java. logEmulatorMessage instead writes through a module logger that is
 * created once, when the object is first used.
 */
package app.main

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

object SimulatorMonitor {

    private const val loginEvent: String = "login_gpsdk_res"
    private const val simulatorClientStartEvent: String = "simulator_client_start"
    private const val simulatorClientResultEvent: String = "simulator_client_result"
    private const val simulatorServerStartEvent: String = "simulator_server_start"
    private const val simulatorServerResultEvent: String = "simulator_server_result"
    private const val simulatorEndEvent: String = "simulator_end"

    /**
     * This logger is created in init from the SDK monitor log service, so the first access to the
     * object needs that service to be registered.
     */
    private var logger: IModuleLogger
    init{
        val logService = ModuleManager.getService(
            ISdkMonitorLogService::class.java
        )
        logger = logService!!.newModuleLogger("gsdk_secure_service")
    }

    /**
     * The status is sent as the environment field of the login event; this method is not
     * JvmStatic, so Java callers go through INSTANCE.
     */
    fun reportLoginResult(status: Int){
        val resJson = JSONObject()
        try {
            resJson.put("environment", status)
        }catch (ex: JSONException){
            Timber.w(ex.toString())
        }
        val service = ModuleManager.getService(
            IMainInternalService::class.java
        )
        // Each report looks up the main internal service at call time and expects it to be
        // registered.
        service!!.sendLog(loginEvent, resJson)
    }

    @JvmStatic
    fun reportSimulatorClientStart(){
        // Start events carry an empty payload, and the event name alone marks the start.
        val resJson = JSONObject()
        val service = ModuleManager.getService(
            IMainInternalService::class.java
        )
        service!!.sendLog(simulatorClientStartEvent, resJson)
    }

    @JvmStatic
    fun reportSimulatorClientResult(duration: Long, type: String, result: Int){
        val resJson = JSONObject()
        try {
            resJson.put("duration", duration)
            resJson.put("simulator_type", type)
            resJson.put("result", result)
        }catch (ex: JSONException){
            Timber.w(ex.toString())
        }
        val service = ModuleManager.getService(
            IMainInternalService::class.java
        )
        service!!.sendLog(simulatorClientResultEvent, resJson)
    }

    @JvmStatic
    fun reportSimulatorServerStart(){
        val resJson = JSONObject()
        val service = ModuleManager.getService(
            IMainInternalService::class.java
        )
        service!!.sendLog(simulatorServerStartEvent, resJson)
    }

    @JvmStatic
    fun reportSimulatorServerResult(duration: Long, type: String, result: Int){
        val resJson = JSONObject()
        try {
            resJson.put("duration", duration)
            resJson.put("simulator_type", type)
            resJson.put("result", result)
        }catch (ex: JSONException){
            Timber.w(ex.toString())
        }
        val service = ModuleManager.getService(
            IMainInternalService::class.java
        )
        service!!.sendLog(simulatorServerResultEvent, resJson)
    }

    @JvmStatic
    fun reportSimulatorEnd(duration: Long, type: String, result: Int, platform: String){
        // Adds the platform as result_from on top of the duration, type and result fields that the
        // other result reports send.
        val resJson = JSONObject()
        try {
            resJson.put("duration", duration)
            resJson.put("simulator_type", type)
            resJson.put("result", result)
            resJson.put("result_from", platform)
        }catch (ex: JSONException){
            Timber.w(ex.toString())
        }
        val service = ModuleManager.getService(
            IMainInternalService::class.java
        )
        service!!.sendLog(simulatorEndEvent, resJson)
    }

    @JvmStatic
    fun logEmulatorMessage(msg: String){
        logger.i("game_secure_emulator", msg)
    }

}
