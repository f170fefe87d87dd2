/*
 * Sets up the TTWebSdk web view engine and reports each outcome to the GPM monitoring service.
 * init gives up with a failure report on Android below Lollipop, on x86 ABIs, or when settings
 * lack gsdk_ttwebview_applied. It sends a plain report when that flag is false. Otherwise the
 * first such call installs a thread handler that maps SDK tasks onto ExecutorManager executors,
 * registers log and status sinks, sets the ABI and starts the engine. Setup then goes on in a task
 * on executor 0: APM user data, an event sink that forwards SDK events to GPM, and the app info
 * getter, ending with a success report.
 */
package app.main;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Trace;

import androidx.annotation.Nullable;

import com.bytedance.lynx.webview.TTWebSdk;
import com.bytedance.lynx.webview.internal.AppInfo;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService;
import com.bytedance.ttgame.module.gpm.api.IGPMService;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.wrapper_apm.ApmMonitor;
import app.wrapper_apm.ReportType;
import app.wrapper_apm.UserDataProvider;
import app.wrapper_device_register.DeviceRegisterInfo;
import app.wrapper_device_register.DeviceRegisterManager;
import app.main.WebViewStatsHelper.ErrorCallback;
import app.main.WebViewStatsHelper.LogSink;

import timber.log.Timber;

public class ProcessInitializer {
    /**
     * Set true by the first call that passes the settings checks and never reset, so later calls
     * skip setup even if that first setup threw partway.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private static final String TAG = "TTWebViewManager";
    private static final String EVENT_INIT = "sn_ttwebview_init";
    private static final String EVENT_STATUS_DETAIL = "sn_ttwebview_status_detail";
    private static final String MONITOR_SERVICE = "m_ttwebview";
    private static final String KEY_APPLIED = "gsdk_ttwebview_applied";
    private static final String KEY_ERROR_MSG = "error_msg";
    private static final String KEY_EXTRA = "extra";
    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * Written by init from settings and read later by the background reports and initSettings.
     */
    private static boolean applied = false;
    /**
     * Both stay null until the SDK first submits a task of type HandlerThread.
     */
    private static HandlerThread handlerThread;
    private static Handler handler;

    public static void init(final Context context) {
        try {
            // Early returns here and below leave initialized false, so a later call runs the
            // checks again.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Map<String, Object> extra = new HashMap<>();
                extra.put(KEY_ERROR_MSG, "Android version is lower than  Lollipop");
                getGpmService().monitorRateFailed(EVENT_INIT, MONITOR_SERVICE, extra);
                return;
            }

            // The ABI is lowercased before comparing, so "X86" also matches. A null ABI throws,
            // and the outer catch turns that into a failure report.
            if ("x86".equals(DeviceAbiUtil.getAbi().toLowerCase()) || "x86_64".equals(DeviceAbiUtil.getAbi().toLowerCase())) {
                Map<String, Object> extra = new HashMap<>();
                extra.put(KEY_ERROR_MSG, "x86 series are not supported");
                getGpmService().monitorRateFailed(EVENT_INIT, MONITOR_SERVICE, extra);
                return;
            }

            IGsdkSettingsService service = ModuleManager.INSTANCE.getService(IGsdkSettingsService.class);
            // optBoolean gives false when the key is missing, so the has check below is what tells
            // a missing key apart from a false value.
            JSONObject settings = service.initSDKSettings(null).getSDKSettings();
            applied = settings.optBoolean(KEY_APPLIED, false);

            // A missing key is reported as a failure. A present key set to false is a normal
            // report with applied=false.
            if (!settings.has(KEY_APPLIED)) {
                Map<String, Object> extra = new HashMap<>();
                Timber.tag(TAG).e("sdksettings have no key named " + KEY_APPLIED);
                extra.put(KEY_ERROR_MSG, "sdksettings have no key named " + KEY_APPLIED);
                getGpmService().monitorRateFailed(EVENT_INIT, MONITOR_SERVICE, extra);
                return;
            }

            if (!applied) {
                Map<String, Object> extra = new HashMap<>();
                Timber.tag(TAG).i("apply TTWebView: " + applied);
                extra.put(KEY_APPLIED, applied);
                getGpmService().monitorReport(EVENT_INIT, MONITOR_SERVICE, extra);
                return;
            }

            // compareAndSet lets exactly one caller through, even when calls run at the same time.
            if (initialized.compareAndSet(false, true)) {
                Timber.tag(TAG).i("hasInitialized: " + initialized.toString());
                final long startTime = System.currentTimeMillis();
                // The SDK hands its work to this handler, which picks the thread: by task type,
                // after a delay, or by a second enum.
                TTWebSdk.setAppHandler(new TTWebSdk.a() {
                    @Override
                    public void a(final Runnable runnable, TTWebSdk.e e) {
                        try {
                            ExecutorManager executorManager = ExecutorManager.getInstance();
                            // IO and Background share executor 1, Normal and any unlisted value
                            // use executor 0, and Single uses executor 2. A failed submission is
                            // only logged.
                            switch (e) {
                                case IO:
                                    executorManager.getExecutor(1).execute(runnable);
                                    break;
                                case HandlerThread:
                                    // The thread is created on first use and reused for every
                                    // later HandlerThread task; the lock keeps it to one thread.
                                    synchronized (ProcessInitializer.class) {
                                        if (null == handler) {
                                            handlerThread = new HandlerThread("TTWebViewHandlerThread");
                                            handlerThread.start();
                                            handler = new Handler(handlerThread.getLooper());
                                        }
                                    }
                                    // post runs outside the lock; handler is non-null by then
                                    // because it is only assigned inside the lock and never
                                    // cleared.
                                    handler.post(runnable);
                                    break;
                                case Normal:
                                default:
                                    executorManager.getExecutor(0).execute(runnable);
                                    break;
                                case Single:
                                    executorManager.getExecutor(2).execute(runnable);
                                    break;
                                case Background:
                                    executorManager.getExecutor(1).execute(runnable);

                                    break;
                            }
                        } catch (Throwable e2) {
                            Timber.tag(TAG).e(e2);
                        }

                    }

                    @Override
                    public void a(final Runnable runnable, long delay) {
                        try {
                            // Delays use the shared scheduled executor in milliseconds. The
                            // TimerTask serves only as a Runnable here; no Timer is involved.
                            ExecutorManager.getInstance().getScheduledExecutor().schedule(new TimerTask() {
                                public void run() {
                                    runnable.run();
                                }
                            }, delay, TimeUnit.MILLISECONDS);
                        } catch (Throwable e) {
                            Timber.tag(TAG).e(e);
                        }
                    }

                    @Override
                    public void a(Runnable runnable, TTWebSdk.d d) {
                        try {
                            // Download waits 30000 ms through the delayed overload, PreInit goes
                            // to the IO path (executor 1) and DexCompile runs on the calling
                            // thread. Any other value runs nothing, and a null value throws, which
                            // is logged.
                            switch (d) {
                                case Download:
                                    a(runnable, 30 * 1000);
                                    return;
                                case PreInit:
                                    a(runnable, TTWebSdk.e.IO);
                                    return;
                                case DexCompile:
                                    runnable.run();
                                    return;
                            }
                        } catch (Throwable e) {
                            Timber.tag(TAG).e(e);
                        }
                    }
                });


                // The same name goes to the SDK and to initStatusReporting, which looks it up
                // again if it is null.
                String processName = ProcessNameUtils.getProcessName(context);
                TTWebSdk.setRunningProcessName(processName);
                initLogger(context);
                initStatusReporting(context, processName);
                //设置CPU架构
                TTWebSdk.setHostAbi(DeviceAbiUtil.getHostAbi());

                // Only c() changes state, switching the SDK to its own web view with
                // setUseTTWebView(true); the other callbacks only log.
                TTWebSdk.initTTWebView(context, new TTWebSdk.c() {
                    @Override
                    public void a() {
                        Timber.tag(TAG).d("onPreloaded");
                    }

                    @Override
                    public void b() {
                        Timber.tag(TAG).d("onDownloadFinished");
                    }

                    @Override
                    public void c() {
                        Timber.tag(TAG).d("onFinished ");
                        TTWebSdk.setUseTTWebView(true);
                    }

                    @Override
                    public void d() {
                        Timber.tag(TAG).d("onSoFileUpdateFinished");

                    }
                });

                // The trace section covers only submitting the background task. elapsed covers the
                // steps from the handler setup through the initTTWebView call, not any
                // asynchronous work those start.
                Trace.beginSection("Exjob with initTTWebView");
                final long elapsed = System.currentTimeMillis() - startTime;
                ExecutorManager.getInstance().getExecutor(0).execute(new Runnable() {
                    public void run() {
                        try {
                            initCategoryAndSettings(context, elapsed);
                        } catch (Throwable th) {
                            Timber.tag(TAG).e(th);
                        }
                    }
                });
                Trace.endSection();

            }
        } catch (Throwable e) {
            Timber.tag(TAG).e(e);
            Map<String, Object> extra = new HashMap<>();
            extra.put(KEY_ERROR_MSG, e.toString());
            getGpmService().monitorRateFailed(EVENT_INIT, MONITOR_SERVICE, extra);
        }
    }

    /**
     * Runs on executor 0, and any failure is only logged. Ends with initSettings, which registers
     * the app info getter and reports the init success.
     */
    private static void initCategoryAndSettings(final Context context, final long elapsed) {
        try {
            initApm(context);
            // The cost metric with elapsed is sent only from the main process; other processes go
            // straight on to the event sink.
            if (ProcessNameUtils.isMainProcess(context)) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("UseStatus", WebViewStatsHelper.getUseStatus());
                extra.put(KEY_APPLIED, applied);
                getGpmService().monitorCost(EVENT_INIT, MONITOR_SERVICE, elapsed, extra);
            }
            // Names other than the two init events get an "sn_" prefix, so "x" is reported as
            // "sn_x". A non-empty lastExtra is nested under "extra" in serviceExtra, which is
            // changed in place. Any exception, such as from a null map, is swallowed without
            // logging.
            WebViewStatsHelper.registerEventSink(context, new EventSink() {
                public void onEvent(String eventName, Map<String, Object> serviceExtra, Map<String, Object> lastExtra) {
                    try {
                        String eventKey;
                        if (!EVENT_INIT.equals(eventName) && !EVENT_STATUS_DETAIL.equals(eventName)) {
                            eventKey = "sn_" + eventName;
                        } else {
                            eventKey = eventName;
                        }
                        if (!lastExtra.isEmpty()) {
                            serviceExtra.put("extra", lastExtra);
                        }

                        getGpmService().monitorReport(eventKey, MONITOR_SERVICE, serviceExtra);
                    } catch (Exception e) {
                    }
                }
            });
            initSettings(context);
        } catch (Throwable e) {
            Timber.tag(TAG).e(e, "[initCategoryAndSettings] error. ");
        }

    }

    /**
     * getAppInfo just returns the fallback, so each call builds a new AppInfo from the fixed app
     * id, channel, app version code and device id. The success report goes out right after the
     * getter is set; a throw while setting it becomes a failure report instead.
     */
    private static void initSettings(final Context context) {
        try {
            Timber.tag(TAG).i("initSettings");
            TTWebSdk.setAppInfoGetter(new AppInfoProvider() {
                @Override
                public AppInfo getAppInfo() {
                    return getFallbackAppInfo();
                }

                @Override
                public AppInfo getFallbackAppInfo() {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setAppId(APP_ID);
                    appInfo.setChannel(DeviceRegisterInfo.getChannel());
                    appInfo.setUpdateVersionCode(String.valueOf(AppInfoUtil.getAppVersionCode(context)));
                    appInfo.setDeviceId(DeviceRegisterManager.getDeviceId());
                    return appInfo;
                }
            });

            Map<String, Object> extra = new HashMap<>();
            Timber.tag(TAG).i("apply TTWebView: " + applied);
            extra.put(KEY_APPLIED, applied);
            getGpmService().monitorRateSuccess(EVENT_INIT, MONITOR_SERVICE, extra);
        } catch (Throwable e) {
            Timber.tag(TAG).e(e, "[initSettings] error. ");
            Map<String, Object> extra = new HashMap<>();
            extra.put(KEY_ERROR_MSG, "[initSettings] error. " + e.toString());
            getGpmService().monitorRateFailed(EVENT_INIT, MONITOR_SERVICE, extra);
        }
    }

    /**
     * 用来对接内部logger
     */
    private static void initLogger(Context context) {
        // Each SDK log call maps to the Timber call of the same level, using the SDK's tag rather
        // than TAG.
        WebViewStatsHelper.registerLogSink(context, new LogSink() {
            @Override
            public void error(String tag, String message) {
                Timber.tag(tag).e(message);
            }

            @Override
            public void info(String tag, String message) {
                Timber.tag(tag).i(message);
            }

            @Override
            public void debug(String tag, String message) {
                Timber.tag(tag).d(message);
            }
        });
    }

    // 用来初始化监控
    private static void initApm(Context context) {

        // Registers a fixed SDK id with the APM module name constant.
        ApmMonitor.registerSdk(2444, ApmConstants.APM_MODULE_NAME);

        // For each report the map is filled in order: WebViewType, then getExtraStats, then
        // UseStatus. Later puts replace earlier keys of the same name. resetStats runs only after
        // the values have been copied in.
        ApmMonitor.addUserDataProvider(new UserDataProvider() {
            @Nullable
            @Override
            public Map<? extends String, ? extends String> getUserData(ReportType reportType) {
                Map<String, String> map = new HashMap<>();
                map.put("WebViewType", TTWebSdk.isTTWebView() ? "TTWebView" : "SysWebview");
                map.putAll(WebViewStatsHelper.getExtraStats());
                map.put("UseStatus", "" + WebViewStatsHelper.getUseStatus());
                WebViewStatsHelper.resetStats();
                return map;
            }
        }, ReportType.ALL);

        WebViewStatsHelper.registerErrorCallback(context, new ErrorCallback() {
            @Override
            public void onError(String message) {
                Timber.tag(TAG).e(message);
            }
        });
    }

    /**
     * 状态上报，通过WebViewStatsHelper上报一些初始化的状态信息
     */
    private static void initStatusReporting(Context context, String processName) {
        if (processName == null) {
            processName = ProcessNameUtils.getProcessName(context);
        }
        // Only the main process, or a process whose name contains "sandboxed_process", goes on to
        // register the callback.
        boolean isTTWebViewSandboxedProcess = (processName != null && processName.contains("sandboxed_process"));
        if (!ProcessNameUtils.isMainProcess(context) && !isTTWebViewSandboxedProcess) { //非主进程且非sandboxed_process，不上报
            return;
        }

        // Success and error are reported the same way under EVENT_STATUS_DETAIL. The stats become
        // top-level keys, the code goes under "eventCode" (replacing any stats key of that name)
        // and extra is nested under "extra".
        WebViewStatsHelper.registerResultCallback(context, new ResultCallback() {
            @Override
            public void onSuccess(int eventCode, JSONObject stats, JSONObject extra) {
                Map<String, Object> statMap = jsonToMap(stats);
                Map<String, Object> extraMap = jsonToMap(extra);
                statMap.put("eventCode", eventCode);
                statMap.put(KEY_EXTRA, extraMap);
                getGpmService().monitorReport(EVENT_STATUS_DETAIL, MONITOR_SERVICE, statMap);

            }

            @Override
            public void onError(int errorCode, JSONObject stats, JSONObject extra) {
                Map<String, Object> statMap = jsonToMap(stats);
                Map<String, Object> extraMap = jsonToMap(extra);
                statMap.put("eventCode", errorCode);
                statMap.put(KEY_EXTRA, extraMap);
                getGpmService().monitorReport(EVENT_STATUS_DETAIL, MONITOR_SERVICE, statMap);
            }
        });
    }

    /**
     * Looks up the service again on each call instead of keeping it.
     */
    private static IGPMService getGpmService() {
        return ModuleManager.INSTANCE.getService(IGPMService.class);
    }

    /**
     * Copies top-level keys only; nested JSONObject or JSONArray values are kept as they are. A
     * null argument throws, since length() is called first.
     */
    public static Map<String, Object> jsonToMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        if (jsonObject.length() == 0) {
            return map;
        }
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            map.put(key, jsonObject.opt(key));
        }
        return map;
    }
}
