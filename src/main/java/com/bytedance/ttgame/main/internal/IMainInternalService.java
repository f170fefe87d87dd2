/*
 * Declares the main SDK service that ModuleManager maps to MainInternalService. Modules look it up
 * to share one app context, the device and install ids, the SdkConfig and channel map, event
 * logging and monitoring, locale handling, web view setup, executors and runtime permission
 * requests. isEmulator and requestPermission report through a callback or listener instead of a
 * return value.
 */
package com.bytedance.ttgame.main.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebViewClient;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import timber.log.Timber;

/**
 * What the SDK's main part offers its modules: context, ids, config, logging, monitoring, language, executors.
 */
public interface IMainInternalService {

    /**
     * The severity passed to alog.
     */
    enum LogLevel { DEBUG, INFO, WARN, ERROR }

    Context getAppContext();

    String getDeviceId();

    String getInstallId();

    String getPangoLinkChannel(Context context);

    /**
     * The outcome arrives through the callback as an EmulatorResult, which holds either the
     * verdict or an error code and message.
     */
    void isEmulator(ICallback<EmulatorResult> callback);

    SdkConfig getSdkConfig();

    Map<String, Object> getChannelConfig();

    String getApplogSession();

    void sendLog(boolean addPrefix, String event, JSONObject eventParams);

    void sendLog(String event, JSONObject eventParams);

    void monitorCommonLog(String event, JSONObject params);

    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extraLog);

    /**
     * Takes the same arguments as monitorApiError; a caller picks one or the other to report a
     * request as measured or as failed.
     */
    void monitorSLA(long sendDuration, long sendTime, String sendUrl, String sendIp, String traceCode, int status, JSONObject extJson);

    void monitorApiError(long duration, long sendTime, String sendUrl, String sendIp, String traceCode, int status, JSONObject extJson);

    void monitorStatusRate(String serviceName, int status, JSONObject logExtr);

    void monitorDuration(String serviceName, JSONObject duration, JSONObject logExtr);

    String getEnv();

    void alog(LogLevel level, String tag, String msg);

    String getCurrentLanguage();

    Context changeContextLocale(Context context);

    void appLogUpdateCustomHeaders();

    Bundle appLogGetCustomHeaders();

    IAgentWebSettings<?> generateWebSettings();

    WebViewClient newSslWebViewClient();

    Timber.DebugTree newThreadAwareDebugTree();

    /**
     * type selects which executor is returned; its valid values are not defined by this interface.
     */
    ExecutorService getExecutor(int type);

    ScheduledExecutorService getScheduledExecutor();

    int getMemoryLevel();

    void initNet(Context app, Object netHook);

    boolean isDebug();

    void setDebug(boolean enable);

    void sendItfStatistics(String interfaceName, Map<String, Object> params);

    boolean geoNameIdWhiteList();

    void requestPermission(Activity activity, String[] permissions, IPermissionReqListener reqListener);

    /**
     * Takes the same arguments as Activity.onRequestPermissionsResult, so an activity can forward
     * its result here.
     */
    void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
