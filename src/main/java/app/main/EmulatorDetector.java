/*
 * Asks the server whether the device is an emulator, caches the answer in shared preferences and
 * reports each outcome to two monitoring channels. checkEmulator sends one asynchronous request. A
 * response with HTTP success, code 0 and data stores the flag, calls onSuccess and reports the
 * duration. Other failure paths go through handleCheckFailure, which answers from the cached flag
 * when one exists. The singleton builds its Retrofit client once in the private constructor, so
 * IRetrofitService must be available before the first getInstance call.
 */
package app.main;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.EmulatorResult;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.emulator.EmulatorApi;
import com.bytedance.ttgame.main.internal.emulator.EmulatorResponse;
import com.bytedance.ttgame.main.internal.monitor.MonitorManager;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import app.wrapper_apm.MonitorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class EmulatorDetector {
    /**
     * The all event receives every outcome, while the error event below receives only failures.
     */
    public static final String EMULATOR_ALL_EVENT = "device_is_emulator_all";
    public static final String EMULATOR_ERROR_EVENT = "device_is_emulator_error";

    /**
     * Serves both as the preference key for the cached result and as the JSON key in device
     * payloads; stored values are "true" or "false", and a missing entry reads as UNKNOWN_VALUE.
     */
    public static final String IS_EMULATOR_KEY = "is_emulator";

    private static final String DEBUG_MONITOR_EVENT = "game_debug_monitor";
    public static final String UNKNOWN_VALUE = "unknown";
    /**
     * Code used when the request fails with no HTTP response at all.
     */
    public static final int ERROR_CODE_FAILURE = -3000;

    private IRetrofitService retrofitService;
    private IRetrofit retrofit;

    private static volatile EmulatorDetector instance;

    /**
     * Double-checked lazy init on a volatile field, so every thread sees a fully built instance.
     */
    public static EmulatorDetector getInstance() {
        if (instance == null) {
            synchronized (EmulatorDetector.class) {
                if (instance == null) {
                    instance = new EmulatorDetector();
                }
            }
        }
        return instance;
    }

    private EmulatorDetector() {
        retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        retrofit = retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    public void checkEmulator(final ICallback<EmulatorResult> cb) {
        // Wall-clock start; if a clock change makes the duration negative, buildDurationJson
        // leaves it out.
        final long start = System.currentTimeMillis();
        // A new EmulatorApi proxy is created per call, while the Retrofit instance is shared.
        EmulatorApi service = retrofit.create(EmulatorApi.class);
        service.whetherDeviceIsSimulator(true).enqueue(new Callback<EmulatorResponse>() {
            @Override
            public void onResponse(Call<EmulatorResponse> call, SsResponse<EmulatorResponse> response) {
                // Success needs all three: HTTP success, body code 0 and non-null data; anything
                // else counts as a failure.
                if (response != null && response.isSuccessful()) {
                    EmulatorResponse emulatorResponse = response.body();
                    if (emulatorResponse != null && emulatorResponse.code == 0
                            && emulatorResponse.data != null) {
                        boolean isEmulator = emulatorResponse.data.isEmulator;
                        // 保存到本地
                        SpUtil.setSharedPreferences(IS_EMULATOR_KEY, String.valueOf(isEmulator), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                        // With a null cb the result is still cached and reported.
                        if (cb != null) {
                            cb.onSuccess(new EmulatorResult(emulatorResponse.code,
                                    emulatorResponse.message, isEmulator));
                        }
                        long end = System.currentTimeMillis();
                        // Only this path calls reportCheckResult; the duration also includes
                        // caching and the callback.
                        reportCheckResult(end - start, isEmulator);
                        return;
                    }
                    // HTTP success with an unusable body: the body's code and message win when a
                    // body exists, else the HTTP status with "fail"; e.g. body code 1001 and
                    // message "x" give (1001, "x").
                    int errorCode = response.code();
                    String errorMsg = "fail";
                    if (emulatorResponse != null) {
                        errorCode = emulatorResponse.code;
                        errorMsg = emulatorResponse.message;
                    }
                    handleCheckFailure(errorCode, errorMsg, cb);
                } else if (response != null) {
                    String errorMsg = "fail";
                    if (response.errorBody() != null) {
                        // The error body text becomes the message; if reading it fails, "fail" is
                        // kept.
                        try (InputStream in = response.errorBody().in()) {
                            errorMsg = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    int errorCode = response.code();
                    // Zero is the success code in this class, so an error path maps it to -1.
                    if (errorCode == 0) {
                        errorCode = -1;
                    }
                    handleCheckFailure(errorCode, errorMsg, cb);
                }
            }

            @Override
            public void onFailure(Call<EmulatorResponse> call, Throwable t) {
                // Transport failure: fixed code -3000 with the throwable's message, or empty text
                // when there is no throwable.
                handleCheckFailure(ERROR_CODE_FAILURE, t != null ? t.getMessage() : "", cb);
            }
        });
    }

    /**
     * Falls back to the last cached answer. With a cached "true", the caller still gets
     * onSuccess(0, "success", true) while the report keeps the original error code. With nothing
     * cached, the caller gets onFailed with isEmulator false and the report carries "unknown".
     */
    private void handleCheckFailure(int code, String msg, ICallback<EmulatorResult> cb) {
        String isEmulatorStr = SpUtil.getSharedPreferences(IS_EMULATOR_KEY, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), UNKNOWN_VALUE);
        if (UNKNOWN_VALUE.equals(isEmulatorStr)) {
            if (cb != null) {
                cb.onFailed(new EmulatorResult(code, msg, false));
            }
            reportCheckError(code, msg, UNKNOWN_VALUE);
        } else {
            boolean isEmulator = Boolean.parseBoolean(isEmulatorStr);
            if (cb != null) {
                cb.onSuccess(new EmulatorResult(0, "success", isEmulator));
            }
            reportCheckError(code, msg, String.valueOf(isEmulator));
        }
    }

    /**
     * Success sends status 0 and error code 0 as metrics, the duration as category and the device
     * id plus flag as extra; the same device JSON also goes to the debug log.
     */
    public void reportCheckResult(long duration, boolean isEmulator) {
        reportMonitorEvent(EMULATOR_ALL_EVENT, buildStatusJson(0, 0), buildDurationJson(duration), buildDeviceJson(String.valueOf(isEmulator)));
        reportDebugLog(buildDeviceJson(String.valueOf(isEmulator)));
    }

    /**
     * A failure adds error_code and error_msg to the device JSON and sends it to both the all
     * event and the error event with status 1 and no duration, then to the debug log.
     */
    public void reportCheckError(int errorCode, String errorMsg, String value) {
        JSONObject json = buildDeviceJson(value);
        try {
            json.put("error_code", errorCode);
            json.put("error_msg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportMonitorEvent(EMULATOR_ALL_EVENT, buildStatusJson(1, errorCode), null, json);
        reportMonitorEvent(EMULATOR_ERROR_EVENT, buildStatusJson(1, errorCode), null, json);
        reportDebugLog(json);
    }

    /**
     * Wraps the payload under "extra" and sends the same event to MonitorLogger and to the SDK
     * monitor service.
     */
    private void reportMonitorEvent(String serviceName, JSONObject metricJson, JSONObject categoryJson, JSONObject extraParams) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("extra", extraParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MonitorLogger.monitorEvent(serviceName, metricJson, categoryJson, obj);
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorEvent(serviceName, metricJson, categoryJson, obj);
    }

    private JSONObject buildStatusJson(int status, int errorCode) {
        JSONObject metricJson = new JSONObject();
        try {
            metricJson.put("status", status);
            metricJson.put("error_code", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return metricJson;
    }

    private static JSONObject buildDurationJson(long duration) {
        JSONObject durationJson = new JSONObject();
        try {
            // A negative duration is dropped, leaving an empty object.
            if (duration >= 0) {
                durationJson.put("duration", duration);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return durationJson;
    }

    private JSONObject buildDeviceJson(String isEmulator) {
        JSONObject categoryJson = new JSONObject();
        try {
            categoryJson.put("device_id", ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId());
            categoryJson.put(IS_EMULATOR_KEY, isEmulator);
        } catch (Exception e) {
            // Any exception, e.g. from the service lookup, is caught, and keys already put stay in
            // the object.
            e.printStackTrace();
        }
        return categoryJson;
    }

    private void reportDebugLog(JSONObject json) {
        MonitorManager.INSTANCE.monitorCommonLog(DEBUG_MONITOR_EVENT, json);
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorCommonLog(DEBUG_MONITOR_EVENT, json);
    }
}
