/*
 * Turns each finished request into sdkmonitor events through ISdkMonitorLogService. reportFailure
 * sends an API-error event and an SLA event, and reportSuccess sends an SLA event with error type
 * 200. Both build an extra JSON object from the throwable, the RequestContext index counters and,
 * through addRequestTimings, the timing, byte and bandwidth fields of RequestInfo. Download-file
 * requests are gated by the downloadFileError and downloadFileSuccess log-type switches. Every
 * failure inside either report is caught, so the callback never throws, and a successful request's
 * URL and event name also go to RequestTagStore.
 */
package app.main;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import app.wrapper_apm.MonitorLogger;
import app.wrapper_net.BandwidthSampler;
import app.wrapper_net.CdnBandwidthSampler;
import app.wrapper_net.CronetInitErrorHolder;
import app.wrapper_net.CronetStatus;
import app.wrapper_net.NetworkMonitor;
import app.wrapper_net.RequestContext;
import app.wrapper_net.RequestInfo;
import app.wrapper_utility.StringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求完成（成功或失败）后上报 sdkmonitor 事件
 */
public class SdkMonitorReporter implements NetworkMonitor.MonitorCallback<RequestInfo> {

    /**
     * Used only for CronetStatus when the network stats are added.
     */
    private Context context;

    public SdkMonitorReporter(Context context) {
        this.context = context;
    }

    @Override
    public void reportFailure(long startTime, long netBeginTime, String sdkUrl, String eventName,
            RequestInfo frameData, Throwable throwable) {
        // Any throwable from classification, JSON building or the services is swallowed, so a
        // failed report is silently dropped.
        try {
            String remoteIp[] = new String[1];
            // classify takes remoteIp as an out-parameter and leaves it for this caller, hence the one-element
            // array.
            int errorType = NetworkErrorClassifier.classify(throwable,
                    remoteIp);
            JSONObject sdkExtraJson = new JSONObject();
            // ex_name holds the throwable's class name and is added only when a throwable is
            // present.
            if (throwable != null && !StringUtils.isEmpty(throwable.getClass().getName())) {
                sdkExtraJson.put("ex_name", throwable.getClass().getName());
                // Stack traces are attached only for error type 1, and only when the
                // ex_message_open switch is on.
                if (errorType == 1) {
                    if (MonitorLogger.isSwitchOn(
                            "ex_message_open")) {
                        PrintWriter pw = null;
                        String errorLog = null;
                        try {
                            StringWriter stringWriter = new StringWriter();
                            pw = new PrintWriter(stringWriter);
                            // Writes the throwable's trace, then the trace of its cause and of
                            // that cause's cause, each when present, into one buffer.
                            throwable.printStackTrace(pw);
                            Throwable cause = throwable.getCause();
                            if (cause != null) {
                                cause.printStackTrace(pw);
                                Throwable innerCause = cause.getCause();
                                if (innerCause != null) {
                                    innerCause.printStackTrace(pw);
                                }
                            }
                            // If printing throws, errorLog stays null and ex_message is left out;
                            // the writer is closed either way.
                            errorLog = stringWriter.toString();
                        } catch (Throwable printError) {
                            printError.printStackTrace();
                        } finally {
                            if (pw != null) {
                                pw.close();
                            }
                        }
                        if (!StringUtils.isEmpty(errorLog)) {
                            sdkExtraJson.put("ex_message", errorLog);
                        }
                        // The Cronet init error message is attached under the same conditions as
                        // the stack traces.
                        String cronetInitError = CronetInitErrorHolder.getErrorMessage();
                        if (!StringUtils.isEmpty(cronetInitError)) {
                            sdkExtraJson.put(
                                    "cronet_init_ex_message",
                                    cronetInitError);
                        }
                    }
                }
            }
            // Runs for every failure, including a null throwable, and receives the same extra
            // object.
            ExceptionInfoAppender.append(throwable,
                    sdkExtraJson);
            // The remote IP is filled in only when classify gave none.
            if (StringUtils.isEmpty(remoteIp[0])
                    && frameData != null) {
                remoteIp[0] = frameData.remoteIp;
                if (frameData.extraInfo != null) {
                    // Counters are copied only when positive; extraInfo is cast to RequestContext,
                    // so any other type throws and drops the report.
                    if (((RequestContext) frameData.extraInfo).index > 0) {
                        sdkExtraJson
                                .put("index", ((RequestContext) frameData.extraInfo).index);
                    }
                    if (((RequestContext) frameData.extraInfo).httpIndex > 0) {
                        sdkExtraJson
                                .put("httpIndex",
                                        ((RequestContext) frameData.extraInfo).httpIndex);
                    }
                }
            }
            // Adds the network stats and timings; it does nothing when frameData is null.
            addRequestTimings(frameData, sdkExtraJson);
            // Download requests send only the events whose switch is on, then return before the
            // unconditional pair below: with both switches on, two events go out, and with neither
            // on, none go out.
            if (frameData != null
                    && frameData.downloadFile) {
                if (ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).getLogTypeSwitch(
                        "downloadFileError")) {
                    ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorApiError(startTime, netBeginTime,
                            sdkUrl, remoteIp[0], eventName, errorType,
                            sdkExtraJson
                    );
                }
                if (ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).getLogTypeSwitch(
                        "downloadFileSuccess")) {
                    ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorSLA(startTime, netBeginTime,
                            sdkUrl, remoteIp[0], eventName, errorType,
                            sdkExtraJson
                    );
                }
                return;
            }
            // Other requests always send both events with the same error type and extra object.
            ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class)
                    .monitorApiError(startTime, netBeginTime, sdkUrl, remoteIp[0], eventName, errorType, sdkExtraJson);
            ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class)
                    .monitorSLA(startTime, netBeginTime, sdkUrl, remoteIp[0], eventName, errorType, sdkExtraJson);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void reportSuccess(long startTime, long netBeginTime, String sdkUrl, String eventName,
            RequestInfo frameData) {
        try {
            String remoteIp[] = new String[1];
            // Success always reports error type 200, and remoteIp[0] starts null here, so the
            // remote IP fills it whenever frameData exists.
            int errorType = 200;
            JSONObject sdkExtraJson = new JSONObject();
            // A config_retry=b marker in the URL is recorded as log_config_retry 1; sdkUrl is read
            // without a null check, so a null URL throws and the report is dropped.
            if (sdkUrl.contains("&config_retry=b")) {
                sdkExtraJson.put("log_config_retry", 1);
            }
            if (StringUtils.isEmpty(remoteIp[0]) && frameData != null) {
                remoteIp[0] = frameData.remoteIp;
                if (frameData.extraInfo != null) {
                    if (((RequestContext) frameData.extraInfo).index > 0) {
                        sdkExtraJson.put("index", ((RequestContext) frameData.extraInfo).index);
                    }
                    if (((RequestContext) frameData.extraInfo).httpIndex > 0) {
                        sdkExtraJson.put("httpIndex", ((RequestContext) frameData.extraInfo).httpIndex);
                    }
                }
            }
            addRequestTimings(frameData, sdkExtraJson);
            // For downloads, the SLA event goes out only when the downloadFileSuccess switch is
            // on; other requests always send it.
            if (frameData != null && frameData.downloadFile) {
                if (ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).getLogTypeSwitch(
                        "downloadFileSuccess"))

                    ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorSLA(
                            startTime, netBeginTime, sdkUrl,
                            remoteIp[0], eventName, errorType, sdkExtraJson);
            } else {
                ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorSLA(startTime, netBeginTime,
                        sdkUrl, remoteIp[0], eventName, errorType, sdkExtraJson
                );
            }

            // Stores the event name as the URL's tag only when startTime is positive, and
            // RequestTagStore keeps it only if the URL carries a numeric local_request_tag.
            if (!StringUtils.isEmpty(sdkUrl) && startTime > 0) {
                RequestTagStore.putRequestTag(sdkUrl, eventName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the current bandwidth samples and the Cronet open state, and always writes
     * cronet_plugin_install and cronet_crash as false; an error is printed and keeps any keys
     * already put.
     */
    private void addNetworkStats(JSONObject sdkMonitorJson) {
        if (sdkMonitorJson == null) {
            return;
        }
        try {
            sdkMonitorJson.put("nt_band_width",
                    BandwidthSampler.getInstance().getBandwidth());
            sdkMonitorJson.put("cdn_nt_band_width",
                    CdnBandwidthSampler.getInstance().getBandwidth());
            sdkMonitorJson.put("cronet_open", CronetStatus.getInstance(context).isCronetOpen());
            sdkMonitorJson.put("cronet_plugin_install", false);
            sdkMonitorJson.put("cronet_crash", false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs addNetworkStats first, then copies the request's phase timestamps and recycle count.
     */
    private void addRequestTimings(RequestInfo frameData, JSONObject sdkMonitorJson) {
        if (frameData == null || sdkMonitorJson == null) {
            return;
        }
        addNetworkStats(sdkMonitorJson);
        try {
            sdkMonitorJson.put("appLevelRequestStart",
                    frameData.appLevelRequestStart);
            sdkMonitorJson.put("beforeAllInterceptors",
                    frameData.beforeAllInterceptors);
            sdkMonitorJson.put("requestStart", frameData.requestStart);
            sdkMonitorJson.put("responseBack", frameData.responseBack);
            sdkMonitorJson.put(
                    "completeReadResponse",
                    frameData.completeReadResponse);
            sdkMonitorJson.put("requestEnd", frameData.requestEnd);
            sdkMonitorJson.put("recycleCount",
                    frameData.recycleCount);
            // Detailed timings, socket reuse, byte counts, remote IP and request log are added
            // only when timingMode is 0; any other mode keeps just the phase timestamps.
            if (frameData.timingMode == 0) {
                sdkMonitorJson.put("timing_dns", frameData.timingDns);
                sdkMonitorJson.put(
                        "timing_connect",
                        frameData.timingConnect);
                sdkMonitorJson.put("timing_ssl", frameData.timingSsl);
                sdkMonitorJson.put("timing_send", frameData.timingSend);
                sdkMonitorJson.put("timing_waiting", frameData.timingWaiting);
                sdkMonitorJson.put("timing_receive",
                        frameData.timingReceive);
                sdkMonitorJson.put("timing_total", frameData.timingTotal);
                sdkMonitorJson.put(
                        "timing_isSocketReused",
                        frameData.isSocketReused);
                sdkMonitorJson.put(
                        "timing_totalSendBytes",
                        frameData.totalSendBytes);
                sdkMonitorJson.put(
                        "timing_totalReceivedBytes",
                        frameData.totalReceivedBytes);
                sdkMonitorJson.put("timing_remoteIP",
                        frameData.remoteIp);
                sdkMonitorJson.put("request_log", frameData.requestLog);
            }
            // req_info is added only when present, while download is always written last.
            if (frameData.reqInfo != null) {
                sdkMonitorJson.put("req_info", frameData.reqInfo);
            }
            sdkMonitorJson.put("download", frameData.downloadFile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
