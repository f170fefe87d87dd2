/*
 * Applies the saved debug environment to an SdkConfig. setEnvironment loads the flags through
 * DebugFlagManager.init, copies the BOE and sandbox flags into the config, then runs startStopBoe.
 * isEnvironmentChanged compares the config with the last values stored in the
 * "shared_prefs_doraemon" preferences.
 */
package com.bytedance.ttgame.channel.utils;

import android.content.Context;

import com.bytedance.ttgame.channel.debugflag.DebugFlagManager;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;

public class DebugSdkUtils {
    public static void setEnvironment(SdkConfig config, Context context) {
        DebugFlagManager.get().init(context);
        config.mIsBoe = DebugFlagManager.isBoeActive();
        config.mIsSandBox = DebugFlagManager.isSandBoxActive();
        startStopBoe(config);
    }

    //  判断 SP中 中存储的 is_boe is_sandbox 与 本次更改是否一致
    public static boolean isEnvironmentChanged(SdkConfig config, Context context) {
        // A null context reads both last values as false, so a config with BOE on then counts as
        // changed.
        boolean lastIsBoe = context != null && context.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE).getBoolean("is_boe_last", false);
        boolean lastIsSandbox = context != null && context.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE).getBoolean("is_sandbox_last", false);
        return config.mIsBoe != lastIsBoe || config.mIsSandBox != lastIsSandbox;
    }

    public static void startStopBoe(SdkConfig config) {
        // When called from setEnvironment, config.mIsBoe equals isBoeActive, so the direct
        // startBoe or stopBoe branch runs. The other branches call startBOE or stopBOE on
        // IDebugService by reflection, and any failure there is ignored.
        if (config.mIsBoe) {
            if (DebugFlagManager.isBoeActive()) {
                DebugFlagManager.get().startBoe();
            } else {
                try {
                    Class classDebugService = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
                    classDebugService.getDeclaredMethod("startBOE").invoke(ModuleManager.INSTANCE.getService(classDebugService));
                } catch (Exception e) {
                }
            }
        } else {
            if (!DebugFlagManager.isBoeActive()) {
                DebugFlagManager.get().stopBoe();
            } else {
                try {
                    Class classDebugService = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
                    classDebugService.getDeclaredMethod("stopBOE").invoke(ModuleManager.INSTANCE.getService(classDebugService));
                } catch (Exception e) {
                }
            }
        }
    }

}
