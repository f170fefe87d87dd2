/*
 * Exposes a static facade over a native monitoring library. Device and app information getters
 * delegate to util classes, while scene and global logging calls turn null strings into empty ones
 * and pass them to native methods. init must run first: it stores the application context and
 * config in static fields, pushes the collection switches and intervals to native code, starts the
 * native side with the app cache directory and records whether this is a test run. The stored
 * config then serves the logging, upload, scene-notification and graphic-level paths. Each of
 * these skips its work, or only logs, when the config or the callback it needs is absent.
 */
package com.bytedance.frameworks.gpm;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bytedance.frameworks.gpm.util.APPUtil;
import com.bytedance.frameworks.gpm.util.CPUUtil;
import com.bytedance.frameworks.gpm.util.DeviceUtil;
import com.bytedance.frameworks.gpm.util.GPUUtil;
import com.bytedance.frameworks.gpm.util.RAMUtil;
import com.bytedance.frameworks.gpm.util.ROMUtil;
import com.bytedance.frameworks.gpm.util.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GPMMonitor {
  /**
   * Holds the application context rather than the caller's, since this static field lives for the
   * whole process; it stays null until init, and getters such as getBuildVersion and
   * getMemoryUsage pass it on as it is.
   */
  @SuppressLint("StaticFieldLeak")
  private static Context context = null;
  private static GPMConfig config = null;

  private static final String LOG_TAG = "gpm";
  /**
   * Scene name for ordinary scene info and global info; SDK_SCENE_REPORT receives scene reports
   * and a copy of every global info value.
   */
  private static final String SDK_SCENE = "sdk_scene";
  private static final String SDK_SCENE_REPORT = "sdk_scene_report";

  static {
    // Runs on first use of the class, so even the pure Java getters need the native library to
    // load, otherwise the class fails to initialise.
    System.loadLibrary("gpm");
  }

  /**
   * 获取设备品牌
   *
   * @return String
   */
  public static String getDeviceBrand() {
    return DeviceUtil.getDeviceBrand();
  }

  /**
   * 获取设备型号
   *
   * @return String
   */
  public static String getDeviceModel() {
    return DeviceUtil.getDeviceModel();
  }

  /**
   * 获取操作系统
   *
   * @return String
   */
  public static String getOS() {
    return DeviceUtil.getOS();
  }

  /**
   * 获取操作系统版本
   *
   * @return String
   */
  public static String getOSVersion() {
    return DeviceUtil.getOSVersion();
  }

  /**
   * 获取build版本
   *
   * @return int
   */
  public static int getBuildVersion() {
    // Uses the stored context, which is null until init has run.
    return APPUtil.getBuildVersion(context);
  }

  /**
   * 获取app版本号
   *
   * @return String
   */
  public static String getAppVersion() {
    return APPUtil.getAppVersion(context);
  }

  /**
   * 获取sdk版本号
   *
   * @return String
   */
  public static String getSDKVersion() {
    return APPUtil.getSDKVersion();
  }

  /**
   * 获取CPU最大频率
   *
   * @return int
   */
  public static int getCPUMaxFreq() {
    return CPUUtil.getCPUMaxFreq();
  }

  /**
   * 获取CPU核数
   *
   * @return int
   */
  public static int getCPUCores() {
    return CPUUtil.getCPUCores();
  }

  /**
   * 获取CPU型号
   *
   * @return String
   */
  public static String getCPUModel() {
    return CPUUtil.getCPUModel();
  }

  public static String getGPUVendor() {
    return GPUUtil.getGPUVendor();
  }

  public static String getGPUModel() {
    return GPUUtil.getGPUModel();
  }

  /**
   * 获取内存大小
   *
   * @return int
   */
  public static int getRAMSize() {
    return RAMUtil.getRAMSize();
  }

  /**
   * 获取总内存大小ROM
   *
   * @return int
   */
  public static int getROMSize() {
    return ROMUtil.getROMSize();
  }

  /**
   * 获取可用内存大小ROM
   *
   * @return int
   */
  public static int getROMSizeAvail() {
    return ROMUtil.getROMSizeAvail();
  }

  /**
   * 获取app分辨率
   *
   * @return String
   */
  public static String getResolution() {
    return DeviceUtil.getResolution();
  }

  public static void init(final Context ctx, GPMConfig cfg) {
    // Null arguments are rejected before any static state changes, so a failed call leaves earlier
    // settings in place.
    if (ctx == null || cfg == null) {
      throw new IllegalArgumentException("Must set non null context and config");
    }

    // Stored before the native calls because cxxInit below reads the cache directory from this
    // field.
    context = ctx.getApplicationContext();
    config = cfg;

    // 设置采集开关
    cxxSetSwitch(config.getFPSSwitch(),
        config.getCPUSwitch(),
        config.getMemorySwitch(),
        config.getThreadSwitch());
    // 设置采集间隔
    cxxSetInterval(config.getCpuInterval(),
        config.getMemoryInterval(),
        config.getThreadInterval());
    // JNI开始初始化
    cxxInit(context.getCacheDir().getAbsolutePath());

    // 上报是否自动化测试
    int isTest = config.isTest() ? 1 : 0;
    // The test flag goes in as an int, 1 or 0, through logGlobalInfo, so it reaches both native
    // streams.
    logGlobalInfo("is_test", isTest);
  }

  public static GPMConfig getConfig() {
    return config;
  }

  /**
   * Maps null to an empty string so that none of the native calls receive a null string.
   */
  private static String checkNullStr(String str) {
    return str == null ? "" : str;
  }

  /**
   * Does nothing at all when init has not run or the worker was set to null. Otherwise it gathers
   * the device figures here on the calling thread and hands them to GraphicLevel, which performs
   * the network call on the worker.
   */
  public static void requestGraphicLevel(String gl, String glVersion) {
    if (config != null && config.getWorker() != null) {
      gl = checkNullStr(gl);
      glVersion = checkNullStr(glVersion);
      // Values are Integers, Strings and the region enum; GraphicLevel.getURL casts each key back
      // to exactly these types, so changing a type here breaks the URL it builds.
      Map<String, Object> params = new HashMap<>();
      params.put("aid", config.getAID());
      params.put("region", config.getRegion());
      params.put("device_model", GPMMonitor.getDeviceModel());
      params.put("gpu_model", gl);
      params.put("open_gl_version", glVersion);
      params.put("memory", GPMMonitor.getRAMSize());
      params.put("cpu_model", GPMMonitor.getCPUModel());
      params.put("cpu_core", GPMMonitor.getCPUCores());
      params.put("cpu_frequency", GPMMonitor.getCPUMaxFreq());

      // Catches failures in handing the task to the worker, such as a task rejected by an executor
      // that has been shut down.
      try {
        GraphicLevel.request(params);
      } catch (Throwable t) {
        loge("request graphic level:" + t.toString());
      }
    }
  }

  /**
   * 获取CPU使用率
   *
   * @return String
   */
  public static String getCPUUsage() {
    return CPUUtil.getCPUUsage();
  }

  public static String getMemoryUsage() {
    return RAMUtil.getMemoryUsage(context);
  }

  public static int getThreadCount() {
    return ThreadUtil.getThreadCount();
  }

  public static String getTIDs() {
    return ThreadUtil.getTIDs();
  }

  /**
   * Forwards to the configured uploader; without one, loge runs, and loge itself logs nothing
   * while config is null.
   */
  private static void upload(String scene, String data) {
    if (config != null && config.getUploader() != null) {
      config.getUploader().upload(scene, data);
    } else {
      loge("uploader is null");
    }
  }

  /**
   * Same pattern as upload, applied to the scene notifier's start callback.
   */
  private static void notifySceneStart(String scene, String data) {
    if (config != null && config.getSceneNotifier() != null) {
      config.getSceneNotifier().notifySceneStart(scene, data);
    } else {
      loge("sceneNotifier is null");
    }
  }

  private static void notifySceneEnd(String scene, String data) {
    if (config != null && config.getSceneNotifier() != null) {
      config.getSceneNotifier().notifySceneEnd(scene, data);
    } else {
      loge("sceneNotifier is null");
    }
  }

  /**
   * Writes the value into both the scene stream and the report stream, so logGlobalInfo("is_test",
   * 1) makes two native calls.
   */
  public static void logGlobalInfo(String name, int value) {
    name = checkNullStr(name);
    cxxLogGlobalInfoInt(SDK_SCENE, name, value);
    cxxLogGlobalInfoInt(SDK_SCENE_REPORT, name, value);
  }

  public static void logGlobalInfo(String name, String value) {
    name = checkNullStr(name);
    value = checkNullStr(value);
    cxxLogGlobalInfoStr(SDK_SCENE, name, value);
    cxxLogGlobalInfoStr(SDK_SCENE_REPORT, name, value);
  }

  /**
   * Only the SDK_SCENE stream receives scene info, unlike logGlobalInfo, which writes to both.
   */
  public static void logSceneInfo(String scene, String name, int value) {
    cxxLogSceneInfoInt(SDK_SCENE, checkNullStr(scene), checkNullStr(name), value);
  }

  public static void logSceneInfo(String scene, String name, String value) {
    cxxLogSceneInfoStr(SDK_SCENE, checkNullStr(scene), checkNullStr(name), checkNullStr(value));
  }

  public static void logSceneStart(String scene) {
    cxxLogSceneStart(SDK_SCENE, checkNullStr(scene));
  }

  /**
   * In test mode, garbage collection and finalization are forced first, so garbage left from the
   * scene is cleared before the native side closes it.
   */
  public static void logSceneEnd(String scene, boolean valid) {
    if (config != null && config.isTest()) {
      RAMUtil.gcAndFinalize();
    }
    cxxLogSceneEnd(SDK_SCENE, checkNullStr(scene), valid);
  }

  /**
   * Each map entry becomes a JSON field, so {fps=60} is sent as {"fps":60} to the report stream
   * only. A null map, or a value that JSONObject rejects, ends in the catch, which logs the error
   * and sends nothing.
   */
  public static void logSceneReport(String scene, Map<String, Object> params) {
    try {
      scene = checkNullStr(scene);
      JSONObject data = new JSONObject();
      for (String key : params.keySet()) {
        data.put(key, params.get(key));
      }
      cxxLogSceneReport(SDK_SCENE_REPORT, scene, data.toString());
    } catch (Throwable t) {
      loge("scene report error:" + t.toString());
    }
  }

  public static void logMemoryUsage() {
    cxxLogMemoryUsage();
  }

  // native interface
  static native void cxxInit(String tmpDir);

  /**
   * These native methods are package-private, which lets GraphicLevel record its result through
   * cxxLogGlobalInfoInt without going through the public API.
   */
  static native void cxxSetSwitch(boolean fpsSwitch,
                                  boolean cpuSwitch,
                                  boolean memorySwitch,
                                  boolean threadSwitch);

  static native void cxxSetInterval(int cpuInterval,
                                    int memoryInterval,
                                    int threadInterval);

  static native void cxxLogSceneStart(String sdkScene, String scene);

  static native void cxxLogSceneEnd(String sdkScene, String scene, boolean valid);

  static native void cxxLogGlobalInfoInt(String sdkScene, String name, int value);

  static native void cxxLogGlobalInfoStr(String sdkScene, String name, String value);

  static native void cxxLogSceneInfoInt(String sdkScene, String scene, String name, int value);

  static native void cxxLogSceneInfoStr(String sdkScene, String scene, String name, String value);

  static native void cxxLogMemoryUsage();

  static native void cxxLogSceneReport(String sdkScene, String scene, String data);

  /**
   * The three log helpers do nothing before init or when the logger was set to null, and they
   * always use the tag gpm.
   */
  public static void logd(String msg) {
    if (config != null && config.getLogger() != null) {
      config.getLogger().d(LOG_TAG, msg);
    }
  }

  public static void loge(String msg) {
    if (config != null && config.getLogger() != null) {
      config.getLogger().e(LOG_TAG, msg);
    }
  }

  public static void logw(String msg) {
    if (config != null && config.getLogger() != null) {
      config.getLogger().w(LOG_TAG, msg);
    }
  }
}
