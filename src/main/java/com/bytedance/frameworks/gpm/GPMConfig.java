/*
 * Holds the settings that GPMMonitor.init and later monitor calls read: region and aid for the
 * graphic-level request, per-metric collection switches and intervals, the upload,
 * scene-notification and logging callbacks, the worker executor and a test flag. Every setter
 * stores its value and returns the same instance, so calls can be chained before the object is
 * passed to init. The switches and intervals are copied to native code only once, inside init. The
 * callbacks and the worker are fetched from the config each time they are used, so replacing them
 * after init still takes effect.
 */
package com.bytedance.frameworks.gpm;

import android.util.Log;

import com.bytedance.frameworks.gpm.adapter.ILogger;
import com.bytedance.frameworks.gpm.adapter.ISceneNotifier;
import com.bytedance.frameworks.gpm.adapter.IUploader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GPMConfig {
  /**
   * Picks the host that GraphicLevel builds its request URL from; a null region matches none of
   * the three branches there.
   */
  public enum REGION {
    CHINA,     // 中国
    SINGAPORE, // 新加坡
    AMERICAN   // 美洲
  }

  private REGION region = REGION.CHINA;
  /**
   * Sent as the aid query parameter of the graphic-level request; its value is not checked
   * anywhere.
   */
  private int aid = 0;

  private boolean fpsSwitch = true;    // fps采集开关
  private boolean cpuSwitch = true;    // cpu采集开关
  private boolean memorySwitch = true; // 内存采集开关
  private boolean threadSwitch = true; // 线程采集开关

  /**
   * Together with the two intervals below, handed to native code by cxxSetInterval during init;
   * changes made after init are not passed on.
   */
  private int cpuInterval = 1000;      // cpu var最小时间间隔
  private int memoryInterval = 8000;   // mem var最小时间间隔
  private int threadInterval = 8000;   // thread var最小时间间隔

  /**
   * Left null by default, in which case GPMMonitor's upload path only logs an error.
   */
  private IUploader uploader = null;                 // 上传接口实现类
  private ISceneNotifier sceneNotifier = null;       // 场景切换通知接口实现类

  /**
   * Both defaults are created per instance when the config is constructed; the default logger
   * forwards each level to android.util.Log with the caller's tag.
   */
  private ILogger logger = getDefaultLogger();
  /**
   * A single-thread executor, so graphic-level requests submitted to it run one at a time in
   * submission order.
   */
  private ExecutorService worker = getDefaultWorker();

  /**
   * When true, init records is_test as 1, and logSceneEnd forces garbage collection before closing
   * a scene.
   */
  private boolean isTest = false;      // 是否自动化测试

  public GPMConfig setRegion(REGION region) {
    this.region = region;
    return this;
  }

  public REGION getRegion() {
    return this.region;
  }

  public GPMConfig setAID(int aid) {
    this.aid = aid;
    return this;
  }

  public int getAID() {
    return this.aid;
  }

  public GPMConfig setFPSSwitch(boolean fpsSwitch) {
    this.fpsSwitch = fpsSwitch;
    return this;
  }

  public boolean getFPSSwitch() {
    return fpsSwitch;
  }

  public GPMConfig setCPUSwitch(boolean cpuSwitch) {
    this.cpuSwitch = cpuSwitch;
    return this;
  }

  public boolean getCPUSwitch() {
    return cpuSwitch;
  }

  public GPMConfig setMemorySwitch(boolean memorySwitch) {
    this.memorySwitch = memorySwitch;
    return this;
  }

  public boolean getMemorySwitch() {
    return memorySwitch;
  }

  public GPMConfig setUploader(IUploader uploader) {
    this.uploader = uploader;
    return this;
  }

  public boolean getThreadSwitch() {
    return this.threadSwitch;
  }

  public GPMConfig setThreadSwitch(boolean threadSwitch) {
    this.threadSwitch = threadSwitch;
    return this;
  }

  public IUploader getUploader() {
    return uploader;
  }

  public GPMConfig setSceneNotifier(ISceneNotifier sceneNotifier) {
    this.sceneNotifier = sceneNotifier;
    return this;
  }

  public ISceneNotifier getSceneNotifier() {
    return sceneNotifier;
  }

  public ILogger getLogger() {
    return logger;
  }

  public GPMConfig setLogger(ILogger logger) {
    this.logger = logger;
    return this;
  }

  public ExecutorService getWorker() {
    return worker;
  }

  public GPMConfig setWorker(ExecutorService worker) {
    this.worker = worker;
    return this;
  }

  public boolean isTest() {
    return isTest;
  }

  public GPMConfig setTest(boolean test) {
    isTest = test;
    return this;
  }

  public int getCpuInterval() {
    return cpuInterval;
  }

  public GPMConfig setCpuInterval(int interval) {
    this.cpuInterval = interval;
    return this;
  }

  public int getMemoryInterval() {
    return memoryInterval;
  }

  public GPMConfig setMemoryInterval(int interval) {
    this.memoryInterval = interval;
    return this;
  }

  public int getThreadInterval() {
    return threadInterval;
  }

  public GPMConfig setThreadInterval(int interval) {
    this.threadInterval = interval;
    return this;
  }

  private ILogger getDefaultLogger() {
    return new ILogger() {
      @Override
      public void d(String tag, String msg) {
        Log.d(tag, msg);
      }

      @Override
      public void e(String tag, String msg) {
        Log.e(tag, msg);
      }

      @Override
      public void w(String tag, String msg) {
        Log.w(tag, msg);
      }
    };
  }

  private ExecutorService getDefaultWorker() {
    return Executors.newSingleThreadExecutor();
  }
}
