/*
 * Exposes main-module services to other business modules by forwarding almost every call to a
 * shared holder or object: SdkCoreData for config, session, environment and event logging,
 * DependencyHolder for device and install ids, MonitorManager for monitoring, ExecutorManager for
 * thread pools, and PermissionController for runtime permissions. The class has no fields, so
 * every result reflects whatever those holders contain at call time. Only initNet, setDebug and
 * sendItfStatistics add logic of their own: casting and starting networking, choosing start or
 * stop, and building a JSON payload before logging.
 */
package com.bytedance.ttgame.main.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.main.WebSettingsFactory
import app.main.AppInfoReporter
import app.main.DependencyHolder
import app.main.EmulatorDetector
import app.main.LanguageUtil
import app.main.AppHolder
import app.main.ExecutorManager
import app.main.SdkMonitorReporter
import app.main.SslErrorWebViewClient
import com.bytedance.ttgame.channel.PermissionController
import com.bytedance.ttgame.channel.debugflag.DebugFlagManager
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.main.internal.init.SdkCoreData
import com.bytedance.ttgame.main.internal.log.LogManager
import com.bytedance.ttgame.main.internal.log.ThreadAwareDebugTree
import com.bytedance.ttgame.main.internal.monitor.MonitorManager
import com.bytedance.ttgame.module.loccom.impl.LocationCommon
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener
import com.bytedance.ttnet.TTNetInit
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.WebViewClient
import app.wrapper_net.NetWrapper
import org.json.JSONObject
import timber.log.Timber
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService

/**
 * main 模块对外内部服务
 *
 * <p>业务模块调用 [com.bytedance.ttgame.main.internal.IMainInternalService]
 * 提供的方法以实现与 main 模块的交互。
 */
class MainInternalService : IMainInternalService {

    /**
     * Reads appContext straight from SdkCoreData rather than through getInstance(), unlike the
     * other SdkCoreData accessors here; setDebug uses this same context.
     */
    override fun getAppContext(): Context {
        return SdkCoreData.appContext
    }

    override fun getDeviceId(): String? {
        return DependencyHolder.getInstance().dependencies.deviceId
    }

    override fun getInstallId(): String? {
        return DependencyHolder.getInstance().dependencies.iid
    }

    override fun getPangoLinkChannel(context: Context?): String {
        return DependencyHolder.getInstance().dependencies.getAppInstanceId(context)
    }

    /**
     * Returns nothing directly; any result reaches the caller only through the callback handed to
     * EmulatorDetector, and a null callback is forwarded unchanged.
     */
    override fun isEmulator(callback: ICallback<EmulatorResult>?) {
        EmulatorDetector.getInstance().checkEmulator(callback)
    }

    override fun getSdkConfig(): SdkConfig {
        return SdkCoreData.getInstance().config
    }

    override fun getChannelConfig(): Map<String, Any> {
        return SdkCoreData.getInstance().channelConfig
    }

    override fun getApplogSession(): String {
        return SdkCoreData.getInstance().sessionValue
    }

    /**
     * The addPrefix flag is passed through untouched, so SdkCoreData decides what it does to the
     * event name; the two-argument overload below leaves that choice to SdkCoreData.
     */
    override fun sendLog(addPrefix: Boolean, event: String?, eventParams: JSONObject?) {
        SdkCoreData.getInstance().sendLog(addPrefix, event, eventParams)
    }

    override fun sendLog(event: String, eventParams: JSONObject?) {
        SdkCoreData.getInstance().sendLog(event, eventParams)
    }

    override fun monitorCommonLog(event: String, params: JSONObject?) {
        MonitorManager.monitorCommonLog(event, params)
    }

    override fun monitorEvent(
        serviceName: String?,
        category: JSONObject?,
        metric: JSONObject?,
        extraLog: JSONObject?
    ) {
        MonitorManager.monitorEvent(serviceName, category, metric, extraLog)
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
        MonitorManager.monitorSLA(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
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
        MonitorManager.monitorApiError(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    override fun monitorStatusRate(serviceName: String?, status: Int, logExtr: JSONObject?) {
        MonitorManager.monitorStatusRate(serviceName, status, logExtr)
    }

    override fun monitorDuration(serviceName: String?, duration: JSONObject?, logExtr: JSONObject?) {
        MonitorManager.monitorDuration(serviceName, duration, logExtr)
    }

    override fun getEnv(): String {
        return SdkCoreData.getInstance().env
    }

    override fun alog(level: IMainInternalService.LogLevel, tag: String, msg: String) {
        LogManager.log(level, tag, msg)
    }

    override fun getCurrentLanguage(): String {
        return LanguageUtil.getCurrentLanguageTag()
    }

    override fun changeContextLocale(context: Context?): Context {
        return LanguageUtil.applySavedLanguage(context)
    }

    override fun appLogUpdateCustomHeaders() {
        AppInfoReporter.reportInfo()
    }

    /**
     * Returns the Bundle produced by AppInfoReporter.getLastLocation; nothing is built here, and
     * appLogUpdateCustomHeaders is the separate call that triggers AppInfoReporter.reportInfo.
     */
    override fun appLogGetCustomHeaders(): Bundle {
        return AppInfoReporter.getLastLocation()
    }

    override fun generateWebSettings(): IAgentWebSettings<*> {
        return WebSettingsFactory.createWebSettings()
    }

    /**
     * A new instance is created on each call, so callers never share one WebViewClient; the same
     * holds for newThreadAwareDebugTree.
     */
    override fun newSslWebViewClient(): WebViewClient {
        return SslErrorWebViewClient()
    }

    override fun newThreadAwareDebugTree(): Timber.DebugTree {
        return ThreadAwareDebugTree()
    }

    /**
     * The type code is passed through unchanged; which pool it selects is decided entirely by
     * ExecutorManager.
     */
    override fun getExecutor(type: Int): ExecutorService {
        return ExecutorManager.getInstance().getExecutor(type)
    }

    override fun getScheduledExecutor(): ScheduledExecutorService {
        return ExecutorManager.getInstance().scheduledExecutor
    }

    override fun getMemoryLevel(): Int {
        return SdkCoreData.getInstance().memoryLevel
    }

    override fun initNet(app: Context, netHook: Any) {
        // If app is not an Application this throws ClassCastException before anything starts; the
        // netHook cast fails only later, after AppHolder.init has already run.
        val appContext = app as Application

        // AppHolder is initialized first and the Cronet kernel is forced only after tryInitTTNet,
        // so keep this order when adding steps.
        AppHolder.init(appContext)
        TTNetInit.tryInitTTNet(
            appContext.applicationContext, appContext, netHook as NetWrapper.Hook, SdkMonitorReporter(app), null, true
        )
        TTNetInit.forceInitCronetKernel()
    }

    override fun isDebug(): Boolean {
        return SdkCoreData.getInstance().isDebug
    }

    /**
     * Starts or stops debug through DebugFlagManager with the SDK app context; this method does
     * not itself write the SdkCoreData flag that isDebug returns.
     */
    override fun setDebug(enable: Boolean) {
        if (enable) {
            DebugFlagManager.get().startDebug(getAppContext())
        } else {
            DebugFlagManager.get().stopDebug(getAppContext())
        }
    }

    override fun sendItfStatistics(interfaceName: String, params: Map<String, Any>?) {
        // Any exception from building the JSON or sending it is swallowed, so a failure silently
        // drops the event and the caller never learns of it.
        try {
            val logExtra = JSONObject()
            logExtra.put("interface_name", interfaceName)
            // Null and empty maps both give interface_params an empty string; otherwise the map is
            // serialized, so {level=3} is stored as the text {"level":3}, a string rather than a
            // nested object.
            if (params == null || params.isEmpty()) {
                logExtra.put("interface_params", "")
            } else {
                logExtra.put("interface_params", JSONObject(params).toString())
            }

            // Uses the two-argument sendLog, leaving the prefix decision to SdkCoreData.
            sendLog("itf_statistics", logExtra)
        } catch (_: Exception) {
        }
    }

    override fun geoNameIdWhiteList(): Boolean {
        return LocationCommon.geoNameIdWhiteList()
    }

    override fun requestPermission(
        activity: Activity?,
        permissions: Array<out String?>?,
        reqListener: IPermissionReqListener?
    ) {
        // Requests go to PermissionController, and dispatchPermissionResult below forwards the
        // activity's result arrays to the same controller.
        PermissionController.checkPermission(activity, permissions, reqListener)
    }

    override fun dispatchPermissionResult(
        activity: Activity?,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        PermissionController.dispatchPermissionResult(
            activity,
            requestCode,
            permissions,
            grantResults
        )
    }
}
