/*
 * Watches SDK initialization with a countdown timer that checks every two seconds for a
 * server-issued device ID, treating its arrival as success and the timer running out as failure.
 * The shared isInitializing flag turns away overlapping calls; it is set after the timer starts
 * and cleared on success or on timeout. Every outcome, including a rejected repeat call, is sent
 * through reportInitResult to several monitoring channels. The caller's callback receives a
 * SimpleRecord carrying a code, a device ID and a message.
 */
package app.main

import android.text.TextUtils
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.CountDownTimer
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.main.internal.monitor.MonitorManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import g.wrapper_apm.MonitorLogger
import g.wrapper_applog.TeaAgent
import org.json.JSONObject
import timber.log.Timber

class GsdkInitManager {
  companion object {

    const val TAG: String = "gsdk_init"
    private const val INIT_RESULT_EVENT = "init_result_status"
    private const val DEBUG_MONITOR_EVENT = "game_debug_monitor"

    /**
     * Volatile so that callers and the timer callbacks see the latest value of this flag.
     */
    @Volatile
    var isInitializing: Boolean = false

    const val DEFAULT_TIMEOUT_MS = 30000L
    const val TICK_INTERVAL_MS = 2000L

    fun initGsdk(
      sdkConfig: SdkConfig,
      callback: ICallback<SimpleRecord?>?,
      loaded: Boolean
    ) {
      // A repeat call during initialization fails at once with -901004, reports status 1, and
      // starts no second timer.
      if (isInitializing) {
        val resultData: SimpleRecord = SimpleRecord()
        resultData.code = -901004
        resultData.message = if (isCnFlavor()) "正在初始化中，请勿重复初始化" else "Initializing, please do not repeat initialization"
        Timber.tag(TAG).e("初始化失败,请勿重复初始化")
        callback?.onFailed(resultData)
        reportInitResult(1, resultData.code)
        return
      }

      // A configured timeout of zero falls back to 30000 ms. With ticks every 2000 ms, that gives
      // about 15 device ID checks before onFinish runs.
      object : CountDownTimer(if (sdkConfig.gsdkInitTimeout.toInt() == 0) DEFAULT_TIMEOUT_MS else sdkConfig.gsdkInitTimeout, TICK_INTERVAL_MS) {
        override fun onTick(millisUntilFinished: Long) {
          // 设备 ID 已下发即视为初始化成功
          if (!TextUtils.isEmpty(TeaAgent.getServerDeviceId())) {
            Timber.tag(TAG).d("初始化已经成功,定时检查结束，返回初始化结果")
            // When loaded is true, the device ID goes straight back to the caller. Otherwise
            // SdkInitializer continues the work with the callback, which must be non-null on this
            // path.
            if (loaded) {
              callback?.onSuccess(buildResult(0, TeaAgent.getServerDeviceId(), ""))
            } else {
              SdkInitializer.initWhenDidReady(TeaAgent.getServerDeviceId(), callback!!)
            }
            // The timer is stopped before the flag is cleared and success (status 0, code 0) is
            // reported.
            cancel()
            isInitializing = false
            reportInitResult(0, 0)
          }
        }

        override fun onFinish() {
          val resultData: SimpleRecord = SimpleRecord()
          // A timeout is classed by network state: -901003 when no network is available, -901002
          // otherwise.
          if (!GameSdkBase.isNetworkAvailable()) {
            resultData.code = -901003
            resultData.message = if (isCnFlavor()) "请检查您的网络连接，然后重试" else "Please check your network connection, please try again"
            Timber.tag(TAG).e("请检查您的网络连接，然后重试")
          } else {
            resultData.code = -901002
            resultData.message = if (isCnFlavor()) "初始化失败，超时请重试" else "init timeout"
            Timber.tag(TAG).e("初始化失败,定时检查停止")
          }
          reportInitResult(1, resultData.code)
          isInitializing = false
          // The failure record passed to the callback has an empty device ID and the localized
          // message.
          callback?.onFailed(buildResult(resultData.code, "", resultData.message))
        }
      }.start()
      Timber.tag(TAG).d("初始化检查，计时器开始")
      isInitializing = true
    }

    /**
     * Always returns a new non-null record, even though the declared return type allows null.
     */
    fun buildResult(code: Int, did: String, msg: String): SimpleRecord? {
      val result: SimpleRecord = SimpleRecord()
      result.code = code
      result.did = did
      result.message = msg
      return result
    }

    /**
     * Status 0 means success and 1 means failure. The same JSON goes to MonitorLogger, to
     * MonitorManager, and to ISdkMonitorLogService when that service is registered. Any exception
     * is swallowed so that reporting never interrupts the init flow.
     */
    fun reportInitResult(status: Int, errorCode: Int) {
      val json = JSONObject()
      try {
        json.put("status", status)
        json.put("error_code", errorCode)
        MonitorLogger.monitorEvent(INIT_RESULT_EVENT, json, JSONObject(), JSONObject())
        val sdkMonitorLogService = ModuleManager.getService(ISdkMonitorLogService::class.java)
        sdkMonitorLogService?.monitorEvent(INIT_RESULT_EVENT, json, JSONObject(), JSONObject())
        MonitorManager.monitorCommonLog(DEBUG_MONITOR_EVENT, json)
        val service = ModuleManager.getService(ISdkMonitorLogService::class.java)
        service?.monitorCommonLog(DEBUG_MONITOR_EVENT, json)
      } catch (ignored: Exception) {
      }
    }
  }


}
