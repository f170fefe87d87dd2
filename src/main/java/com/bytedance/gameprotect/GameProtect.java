/*
 * Static entry point of the protection SDK. init configures StcSDKFactory and starts a
 * GameProtectInitThread once; the setters then forward device, user and extra data to
 * StcSDKFactory, ProtectInfoReporter and SdkConfigurator. Loading the class first loads the native
 * library gp. Most methods are synchronized on the class, so init and the setters never
 * interleave.
 */
package com.bytedance.gameprotect;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ss.sys.ces.out.StcSDKFactory;

import app.main.GameProtectInitThread;
import app.main.EmulatorChecker;
import app.main.AssetLoader;
import app.main.SdkConfigurator;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class GameProtect {
    public static final int PRIORITY_LOWEST        = 1;
    public static final int PRIORITY_BELOW_NORMAL  = 2;
    public static final int PRIORITY_NORMAL        = 3;
    public static final int PRIORITY_ABOVE_NORMAL  = 4;
    public static final int PRIORITY_HIGHEST       = 5;

    private static final int OPTION_SET_PRIORITY   = 1;

    private static GameProtectInitThread mDriverThread;

    static {
        System.loadLibrary("gp");
    }

    /**
     * 初始化游戏保护sdk
     */
    public static synchronized void init(@NonNull UserConfig config) {
        // A non-null thread marks init as done, so repeat calls are ignored. If parseLong throws
        // on a non-numeric appId, the field stays null and init can be called again.
        if (mDriverThread != null) {
            return;
        }
        Context appContext = config.appContext.getApplicationContext();
        StcSDKFactory.getSDK(appContext, Long.parseLong(config.appId), config.region);
        mDriverThread = new GameProtectInitThread(appContext, config);
        mDriverThread.start();
    }

    /**
     * 设置设备信息
     */
    public static synchronized void setDeviceInfo(@NonNull String key, @NonNull String value) {
        // An empty key is dropped before it reaches any of the three receivers.
        if (key.isEmpty()) {
            return;
        }
        StcSDKFactory.getInstance().setParams(key, value);
        ProtectInfoReporter.reportDeviceInfo(key, value);
        SdkConfigurator.getInstance().setDeviceInfo(key, value);
    }

    /**
     * 设置用户ID
     */
    public static synchronized void setUserInfo(int devicePlatform, @NonNull String appUserId) {
        // Delegates with the defaults projectId -1 and openid "".
        setUserInfo(devicePlatform, appUserId, -1, "");
    }

    /**
     * 设置用户ID
     */
    public static synchronized void setUserInfo(int devicePlatform, @NonNull String appUserId,
                                                long projectId, @NonNull String openid) {
        ProtectInfoReporter.reportUserInfo(devicePlatform, appUserId, projectId, openid);
        SdkConfigurator.getInstance().setUserId(appUserId);
    }

    /**
     * 添加额外的数据，会传给SDK的CustomInfo字段
     *
     */
    public static synchronized void addExtraInfo(@NonNull Map<String, Object> map) {
        // Because of the HashMap copy, later changes to the caller's map do not change what was
        // passed.
        StcSDKFactory.getInstance().setCustomInfo(new HashMap<String, Object>(map));
    }

    /**
     * 设置优先级
     */
    public static void setPriority(int priority) {
        // The value is sent as text under option id 1, so PRIORITY_HIGHEST becomes "5"; the range
        // is not checked.
        AssetLoader.setOption(OPTION_SET_PRIORITY, String.valueOf(priority));
    }

    public static void isEmulator(@NonNull IEmulatorCallback callback) {
        EmulatorChecker.check(callback, 0);
    }

    public static void isEmulator(@NonNull IEmulatorCallback callback, long timeout) {
        EmulatorChecker.check(callback, timeout);
    }
}
