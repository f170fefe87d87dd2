/*
 * Forwards performance and business events from SDK modules to the GPMMonitor library, and
 * configures and starts that library. Each scene-based entry point first passes scene and module
 * through checkInvalid, then builds a report name of the form module_scene. It then either logs
 * scene start, info and end events, or sends a one-shot report map that carries the module name
 * plus a cost array or a success flag. Timed costs share three concurrent maps keyed by scene,
 * module and item: monitorCostStart records a start time and a copy of the status,
 * monitorCostStage appends lap times, and monitorCostEnd removes all three entries and reports.
 * Until init has set the test flag and the allowed-module list, checkInvalid rejects every call.
 */
package com.bytedance.ttgame.module.gpm;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.frameworks.gpm.GPMConfig;
import com.bytedance.frameworks.gpm.GPMMonitor;
import com.bytedance.frameworks.gpm.adapter.ILogger;
import com.bytedance.frameworks.gpm.adapter.ISceneNotifier;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService;
import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.module.gpm.api.IGPMService;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;
import app.main.ProcessNameUtils;

import app.main.ExecutorManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The reporting methods wrap their monitor calls in a catch of Throwable that only logs, so a
 * failure inside the monitor library is not passed back to the calling module.
 */
public class GPMService implements IGPMService {

    private static final String TAG = "gpm";
    /**
     * Keys written into report maps: success holds 1 or 0, cost holds a JSONArray of elapsed
     * milliseconds, and module_name holds the caller's module.
     */
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_COST = "cost";
    private static final String KEY_MODULE_NAME = "module_name";

    /**
     * Keys read from the JSON object stored under GPM_SWITCH_KEY in the app settings; the four
     * on/off switches default to true when their key is absent.
     */
    private static final String GPM_SEV_SWITCH_FPS = "gpm_fps";
    private static final String GPM_SEV_SWITCH_CPU = "gpm_cpu";
    private static final String GPM_SEV_SWITCH_MEM = "gpm_memory";
    private static final String GPM_SEV_SWITCH_THREAD = "gpm_thread";
    private static final String GPM_SEV_SWITCH_THREAD_INTERVAL = "gpm_thread_interval";
    private static final String GPM_SEV_SWITCH_CPU_INTERVAL = "gpm_cpu_interval";
    private static final String GPM_SEV_SWITCH_MEM_INTERVAL = "gpm_memory_interval";
    private static final String GPM_SEV_MODULES = "gpm_modules";
    private static final String GPM_SWITCH_KEY = "gsdk_gpm_performance_config";
    /**
     * Source value whose scene start and end notifications are mirrored into the crash service's
     * scene tag.
     */
    private static final String GAME_SCENE = "game_scene";

    /**
     * Start time, or end of the last lap, as uptime milliseconds per timing key; an entry lives
     * only from monitorCostStart until monitorCostEnd removes it.
     */
    private final Map<String, Long> timeTags = new ConcurrentHashMap<>();
    /**
     * Copy of the status map given to monitorCostStart, merged under the end status when the
     * timing finishes.
     */
    private final Map<String, Map<String,Object>> dataSets = new ConcurrentHashMap<>();
    /**
     * Lap durations collected by monitorCostStage, in call order, for each open timing key.
     */
    private final Map<String, JSONArray> stageTimes = new ConcurrentHashMap<>();
    /**
     * Allowed module names from settings; while this is null or empty, every call outside test
     * builds is rejected.
     */
    private JSONArray validModules = null;
    /**
     * Set by init when the SDK version marks a pre-release build; it is also passed to GPMConfig.
     */
    private boolean isTest = false;

    /**
     * Integer values go through the int overload and other values through toString, so a Long 42
     * is logged as "42"; null values are skipped.
     */
    public void logSceneStart(String scene, String module, Map<String, Object> statusMap) {
        if (checkInvalid(scene, module)) return;
        try {
            // For scene "login" and module "account", events are logged under the name
            // "account_login".
            String name = module + "_" + scene;
            GPMMonitor.logSceneStart(name);
            GPMMonitor.logSceneInfo(name, KEY_MODULE_NAME, module);
            if (statusMap != null && !statusMap.isEmpty()) {
                for (String item : statusMap.keySet()) {
                    Object value = statusMap.get(item);
                    if (value != null) {
                        if (value instanceof Integer) {
                            GPMMonitor.logSceneInfo(name, item, (Integer) value);
                        } else {
                            GPMMonitor.logSceneInfo(name, item, value.toString());
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Timber.tag(TAG).e("logSceneStart failed,", e.getMessage());
        }
    }

    public void logSceneEnd(String scene, String module) {
        if (checkInvalid(scene, module)) return;
        try {
            // Ends the scene as successful; use the three-argument overload to report a failure.
            GPMMonitor.logSceneEnd(module + "_" + scene, true);
        } catch (Throwable e) {
            Timber.tag(TAG).e("logSceneEnd failed,", e.getMessage());
        }
    }

    public void logSceneEnd(String scene, String module, boolean success) {
        if (checkInvalid(scene, module)) return;
        try {
            GPMMonitor.logSceneEnd(module + "_" + scene, success);
        } catch (Throwable e) {
            Timber.tag(TAG).e("logSceneEndUpload failed,", e.getMessage());
        }
    }

    public void logSceneInfo(String scene, String module, String item, int value) {
        if (checkInvalid(scene, module)) return;
        try {
            GPMMonitor.logSceneInfo(module + "_" + scene, item, value);
        } catch (Throwable e) {
            Timber.tag(TAG).e("logSceneInfo failed,", e.getMessage());
        }
    }

    public void logSceneInfo(String scene, String module, String item, String value) {
        if (checkInvalid(scene, module)) return;
        try {
            GPMMonitor.logSceneInfo(module + "_" + scene, item, value);
        } catch (Throwable e) {
            Timber.tag(TAG).e("logSceneInfo failed,", e.getMessage());
        }
    }

    @Override
    public void monitorReport(String scene, String module, Map<String, Object> statusMap) {
        if (checkInvalid(scene, module)) return;
        try {
            // The report map is a fresh copy of statusMap with module_name added, so the caller's
            // map is left unchanged.
            GPMMonitor.logSceneReport(module + "_" + scene, checkAndFillMap(module, statusMap));
        } catch (Throwable e) {
            Timber.tag(TAG).e("monitorReport,", e.getMessage());
        }
    }

    @Override
    public void monitorCost(String scene, String module, long cost, Map<String, Object> statusMap) {
        if (checkInvalid(scene, module)) return;
        try {
            GPMMonitor.logSceneReport(module + "_" + scene, checkAndFillMapWithCost(module, statusMap, cost));
        } catch (Throwable e) {
            Timber.tag(TAG).e("monitorCost,", e.getMessage());
        }
    }

    @Override
    public void monitorCostStart(String scene, String module, String item, Map<String, Object> statusMap) {
        if (checkInvalid(scene, module)) return;
        try {
            // Parts are joined without a separator, so ("ab","c","x") and ("a","bc","x") share one
            // timing entry; calling start again for a key restarts its timer.
            String key = scene + module + item;
            long start = SystemClock.uptimeMillis();
            timeTags.put(key, start);
            if (statusMap != null) {
                // Copied so that later changes the caller makes to its own map do not alter the
                // data reported at the end.
                HashMap<String, Object> map = new HashMap<>(statusMap);
                dataSets.put(key, map);
            }
        } catch (Throwable e) {
            Timber.tag(TAG).e("monitorCostStart,", e.getMessage());
        }
    }

    public void monitorCostStage(String scene, String module, String item) {
        if (checkInvalid(scene, module)) return;
        try {
            String key = scene + module + item;
            Long start = timeTags.get(key);
            // A stage call without a prior start, or after the end, is ignored.
            if (start != null) {
                long end = SystemClock.uptimeMillis();
                long cost = end - start;
                // The lap end becomes the new start, so each lap measures only its own interval:
                // start at 1000, stage at 1300 records 300 and stores 1300.
                timeTags.put(key, end);
                JSONArray array = stageTimes.get(key);
                if (array == null) {
                    // The array is created on the first lap and stored back on every call.
                    array = new JSONArray();
                }
                array.put(cost);
                stageTimes.put(key, array);
            }
        } catch (Throwable e) {
            Timber.tag(TAG).e("monitorCostStage,", e.getMessage());
        }
    }

    @Override
    public void monitorCostEnd(String scene, String module, String item, Map<String, Object> statusMap) {
        if (checkInvalid(scene, module)) return;
        try {
            String key = scene + module + item;
            // Removing the start means a second end call for the same key finds nothing and
            // reports nothing.
            Long start = timeTags.remove(key);
            if (start != null) {
                JSONArray costArray = stageTimes.remove(key);
                // The start's data is the base; the end's status overrides keys of the same name.
                Map<String, Object> filledMap = new HashMap<>();
                Map<String, Object> oldFilledMap = dataSets.remove(key);
                if (oldFilledMap != null) {
                    filledMap.putAll(oldFilledMap);
                }
                if (statusMap != null) {
                    filledMap.putAll(statusMap);
                }
                // With laps, the final segment is appended, so start 1000, stage 1300 and end 1500
                // give cost [300,200]; without laps, cost is the single total, here [500].
                if (costArray != null) {
                    costArray.put(SystemClock.uptimeMillis() - start);
                    // checkAndFillMap writes module_name last, overriding any status key of that
                    // name, and the lap array then replaces any status value under cost.
                    filledMap = checkAndFillMap(module, filledMap);
                    filledMap.put(KEY_COST, costArray);
                } else {
                    filledMap = checkAndFillMapWithCost(module, filledMap, SystemClock.uptimeMillis() - start);
                }
                GPMMonitor.logSceneReport(module + "_" + scene, filledMap);
            }
        } catch (Throwable e) {
            Timber.tag(TAG).e("monitorCostEnd,", e.getMessage());
        }
    }

    @Override
    public void monitorRateSuccess(String scene, String module, Map<String, Object> statusMap) {
        if (checkInvalid(scene, module)) return;
        try {
            GPMMonitor.logSceneReport(module + "_" + scene, checkAndFillMapWithSuccess(module, statusMap, 1));
        } catch (Throwable e) {
            Timber.tag(TAG).e("monitorRateSuccess,", e.getMessage());
        }
    }

    @Override
    public void monitorRateFailed(String scene, String module, Map<String, Object> statusMap) {
        if (checkInvalid(scene, module)) return;
        try {
            GPMMonitor.logSceneReport(module + "_" + scene, checkAndFillMapWithSuccess(module, statusMap, 0));
        } catch (Throwable e) {
            Timber.tag(TAG).e("monitorRateFailed,", e.getMessage());
        }
    }

    public void logMemoryUsage() {
        try {
            GPMMonitor.logMemoryUsage();
        } catch (Throwable e) {
            Timber.tag(TAG).e("logMemoryUsage failed,", e.getMessage());
        }
    }

    /**
     * Always returns a new HashMap, so callers may add keys without touching the map they were
     * given.
     */
    private Map<String, Object> checkAndFillMap(String module, Map<String, Object> statusMap) {
        Map<String, Object> filledMap = new HashMap<>();
        if (statusMap != null && !statusMap.isEmpty()) filledMap.putAll(statusMap);
        filledMap.put(KEY_MODULE_NAME, module);
        return filledMap;
    }

    private Map<String, Object> checkAndFillMapWithCost(String module, Map<String, Object> statusMap, long cost) {
        Map<String, Object> filledMap = checkAndFillMap(module, statusMap);
        // A one-element array keeps the cost field the same shape as the lap arrays built in
        // monitorCostEnd.
        filledMap.put(KEY_COST, new JSONArray().put(cost));
        return filledMap;
    }

    private Map<String, Object> checkAndFillMapWithSuccess(String module, Map<String, Object> statusMap, int success) {
        Map<String, Object> filledMap = checkAndFillMap(module, statusMap);
        filledMap.put(KEY_SUCCESS, success);
        return filledMap;
    }

    /**
     * Returns true when the event must be dropped. Empty scene or module is always dropped, even
     * in test builds; test builds then accept any module; otherwise the module must equal an entry
     * in validModules exactly, so with ["account","pay"] the module "pay" passes and "Pay" does
     * not.
     */
    private boolean checkInvalid(String scene, String module) {
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(module)) return true;
        if (isTest) return false;
        if (validModules == null || validModules.length() == 0) return true;
        try {
            int len = validModules.length();
            for (int i = 0; i < len; i++) {
                if (module.equals(validModules.getString(i))) return false;
            }
        } catch (Throwable e) {
            Timber.tag(TAG).e("parse avoid modules failed", e.toString());
            // If the list cannot be read, the event is dropped rather than sent.
            return true;
        }
        return true;
    }

    /**
     * Sets up and starts the monitor only when a config is given and the process is the main one.
     * Region is CHINA for the CN flavor, otherwise AMERICAN when I18nUtils reports America, and
     * SINGAPORE in all other cases.
     */
    void init(@Nullable SdkConfig sdkConfig, @Nullable Context context) {
        if (sdkConfig == null || !ProcessNameUtils.isMainProcess(context)) return;//主进程监控
        GPMConfig.REGION region;
        if (FlavorUtilKt.isCnFlavor()) {
            region = GPMConfig.REGION.CHINA;
        } else {
            if (I18nUtils.isAmerica()) {
                region = GPMConfig.REGION.AMERICAN;
            } else {
                region = GPMConfig.REGION.SINGAPORE;
            }
        }
        GPMConfig config = new GPMConfig();
        // The appId must be a decimal integer string; this parse sits outside any try, so a
        // NumberFormatException leaves init before the monitor starts.
        config.setAID(Integer.parseInt(sdkConfig.appId));
        config.setRegion(region);
        // The CN flavor reads the plain SDK version and other flavors read the global SDK version.
        String sdkVersion = FlavorUtilKt.isCnFlavor() ? ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion() : ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGlobalSdkVersion();
        // Plain substring checks, so a version such as "1.2.0-rc.1" turns test mode on, which lets
        // checkInvalid accept every module.
        if (!TextUtils.isEmpty(sdkVersion) && (sdkVersion.contains("alpha") || sdkVersion.contains("dev") || sdkVersion.contains("rc"))) {
            isTest = true;
        }
        config.setTest(isTest);

        // All switches stay on when there is no settings service or the settings lack the GPM key.
        boolean fpsSwitch = true;
        boolean cpuSwitch = true;
        boolean memSwitch = true;
        boolean threadSwitch = true;
        IGsdkSettingsService settingsService = ModuleManager.INSTANCE.getService(IGsdkSettingsService.class);
        if (settingsService != null) {
            // Local settings are initialised before getAPPSettings reads them.
            settingsService.initAPPSettings(null);
            try {
                JSONObject settings = settingsService.getAPPSettings();
                if (settings.has(GPM_SWITCH_KEY)) {
                    final JSONObject sdkSettings = settings.optJSONObject(GPM_SWITCH_KEY);
                    if (sdkSettings != null) {
                        fpsSwitch = sdkSettings.optBoolean(GPM_SEV_SWITCH_FPS, true);
                        cpuSwitch = sdkSettings.optBoolean(GPM_SEV_SWITCH_CPU, true);
                        memSwitch = sdkSettings.optBoolean(GPM_SEV_SWITCH_MEM, true);
                        threadSwitch = sdkSettings.optBoolean(GPM_SEV_SWITCH_THREAD, true);
                        // Interval setters run only when their key exists; the optInt fallback
                        // applies only when the value is present but not an int. Without the key,
                        // the config keeps the interval GPMConfig starts with.
                        if (sdkSettings.has(GPM_SEV_SWITCH_CPU_INTERVAL)) {
                            config.setCpuInterval(sdkSettings.optInt(GPM_SEV_SWITCH_CPU_INTERVAL, 1000));
                        }
                        if (sdkSettings.has(GPM_SEV_SWITCH_MEM_INTERVAL)) {
                            config.setMemoryInterval(sdkSettings.optInt(GPM_SEV_SWITCH_MEM_INTERVAL, isTest? 1000 : 8000));
                        }
                        if (sdkSettings.has(GPM_SEV_SWITCH_THREAD_INTERVAL)) {
                            config.setThreadInterval(sdkSettings.optInt(GPM_SEV_SWITCH_THREAD_INTERVAL, isTest? 1000 : 8000));
                        }
                        if (sdkSettings.has(GPM_SEV_MODULES)) {
                            // A gpm_modules value that is not a JSON array yields null here, which
                            // makes checkInvalid reject every call outside test builds.
                            validModules = sdkSettings.optJSONArray(GPM_SEV_MODULES);
                            if (validModules != null) {
                                Timber.tag(TAG).i("following modules valid,", validModules.toString());
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                Timber.tag(TAG).d("fetch gpm local setting failed, " + e.getMessage());
            }

            //远程值动态更新
            settingsService.requestAPPSettings(settings -> {
                try {
                    if (settings != null) {
                        if (settings.has(GPM_SWITCH_KEY)) {
                            final JSONObject sdkSettings = settings.optJSONObject(GPM_SWITCH_KEY);
                            if (sdkSettings != null) {
                                if (sdkSettings.has(GPM_SEV_MODULES)) {
                                    validModules = sdkSettings.optJSONArray(GPM_SEV_MODULES);
                                    if (validModules != null) {
                                        Timber.tag(TAG).i("following modules valid,", validModules.toString());
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    Timber.tag(TAG).d("fetch gpm online setting failed, " + e.getMessage());
                }
            });
        }
        // Applied after the settings read, so values from settings win over the defaults.
        config.setFPSSwitch(fpsSwitch);
        config.setCPUSwitch(cpuSwitch);
        config.setMemorySwitch(memSwitch);
        config.setThreadSwitch(threadSwitch);

        config.setUploader((event, params) -> {
            try {
                // The params map becomes one JSONObject that is sent to both log services; if the
                // first call throws, the second is skipped because both share this try.
                final JSONObject log = new JSONObject(params);
                ModuleManager.INSTANCE.getService(IMainInternalService.class).monitorCommonLog(event, log);
                ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorCommonLog(event, log);
            } catch (Throwable e) {
                Timber.tag(TAG).d("JSONError:" + e.toString());
            }
        });
        config.setSceneNotifier(new ISceneNotifier() {
            @Override
            public void notifySceneStart(String source, String scene) {
                // Only notifications whose source is game_scene update the crash service, which
                // then tags crashes with the current scene name.
                if (!TextUtils.isEmpty(source) && GAME_SCENE.equals(source)) {
                    try {
                        ModuleManager.INSTANCE.getService(ICrashService.class).addSceneTag(scene);
                    } catch (Throwable e) {
                        Timber.tag(TAG).d("notifySceneStart:", e.toString());
                    }
                }

            }

            @Override
            public void notifySceneEnd(String source, String scene) {
                if (!TextUtils.isEmpty(source) && GAME_SCENE.equals(source)) {
                    try {
                        // An empty tag clears the scene once the game scene ends.
                        ModuleManager.INSTANCE.getService(ICrashService.class).addSceneTag("");
                    } catch (Throwable e) {
                        Timber.tag(TAG).d("notifySceneEnd:", e.toString());
                    }
                }
            }
        });
        // Routes the library's own log output to Timber under the tag the library supplies.
        config.setLogger(new ILogger() {
            @Override
            public void d(String tag, String msg) {
                Timber.tag(tag).d(msg);
            }

            @Override
            public void e(String tag, String msg) {
                Timber.tag(tag).e(msg);
            }

            @Override
            public void w(String tag, String msg) {
                Timber.tag(tag).w(msg);
            }
        });
        config.setWorker(ExecutorManager.getInstance().getExecutor(0));
        // Called last, so the library receives a config with every setter above already applied.
        GPMMonitor.init(context, config);
        Timber.tag(TAG).d("init success!");
    }




}
