/*
 * Keeps process-wide on/off flags for debug, BOE, AppLog sending, sandbox, Adjust, RN debug and
 * phone-number check, each in an AtomicBoolean on one singleton reached through get(). init must
 * run first: it keeps the application context that startBoe and stopBoe read, and it loads the
 * debug, BOE and sandbox flags saved through DebugSwitchInfo. The other flags begin at their
 * defaults in each process. Debug, BOE and sandbox changes are also saved through DebugSwitchInfo,
 * and debug and AppLog changes write the "event_send_host" value in the "tt_game" preferences. The
 * static isXxxActive methods read the current flags.
 */
package com.bytedance.ttgame.channel.debugflag;

import android.content.Context;

import com.bytedance.ttgame.channel.utils.DataCleanCustomUtil;
import com.bytedance.ttgame.channel.utils.DebugSwitchInfo;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.log.ReleaseTree;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class DebugFlagManager {
    /**
     * The instance is built when Holder is first loaded, which happens on the first get() call,
     * and class loading makes it run once.
     */
    static class Holder {

        private Holder() {
        }

        private static DebugFlagManager INSTANCE = new DebugFlagManager();
    }

    /**
     * The application context is kept rather than the caller's, so an activity passed in is not
     * held by the singleton.
     */
    public void init(Context context) {
        this.mContext = context.getApplicationContext();
        mIsDebugActive.set(DebugSwitchInfo.isDebugFlagOpen(context));
        mIsBoeActive.set(DebugSwitchInfo.isBoeFlagOpen(context));
        mIsSandBoxActive.set(DebugSwitchInfo.isSandBoxFlagOpen(context));
    }

    private Context mContext;

    private AtomicBoolean mIsDebugActive = new AtomicBoolean(false);
    private AtomicBoolean mIsBoeActive = new AtomicBoolean(false);
    private AtomicBoolean mIsAppLogActive = new AtomicBoolean(false);
    private AtomicBoolean mIsAdjustActive = new AtomicBoolean(false);
    private AtomicBoolean mIsSandBoxActive = new AtomicBoolean(false);
    private AtomicBoolean mIsRnDebugActive = new AtomicBoolean(false);
    /**
     * Phone-number check starts on, unlike every other flag, which starts off.
     */
    private AtomicBoolean mIsPhoneNumCheckActive = new AtomicBoolean(true);

    public static DebugFlagManager get() {
        return Holder.INSTANCE;
    }

    /**
     * Debug
     */
    public void startDebug(Context context) {
        if (context == null) {
            return;
        }
        mIsDebugActive.set(true);
        DebugSwitchInfo.setDebugFlagOpen(context, true);

        // Open applog debug flag
        DebugSwitchInfo.setAppLogFlagOpen(context, true);
        // Removing all existing trees first makes the debug tree replace the current logging
        // instead of adding to it.
        if (Timber.treeCount() > 0)
            Timber.uprootAll();
        // Writes the same "event_send_host" key that startAppLogSend sets, so debug mode also
        // turns on sending to the SDK server.
        context.getSharedPreferences("tt_game", Context.MODE_MULTI_PROCESS).edit().putString("event_send_host", ChannelConstants.GSDK_SERVER_URL).apply();
        Timber.plant(ModuleManager.INSTANCE.getService(IMainInternalService.class).newThreadAwareDebugTree());
    }

    public void stopDebug(Context context) {
        if (context == null) {
            return;
        }
        // stopDebug swaps every tree for a ReleaseTree and sets the host back to an empty string,
        // undoing both parts of startDebug.
        if (Timber.treeCount() > 0)
            Timber.uprootAll();
        mIsDebugActive.set(false);
        DebugSwitchInfo.setDebugFlagOpen(context, false);
        // 关闭applog debug flag
        DebugSwitchInfo.setAppLogFlagOpen(context, false);
        context.getApplicationContext().getSharedPreferences("tt_game", Context.MODE_MULTI_PROCESS).edit().putString("event_send_host", "").apply();
        Timber.plant(new ReleaseTree());
    }


    /**
     * AppLog
     */
    public void startAppLogSend(Context context) {
        // A call while sending is on does nothing; stopAppLogSend clears the flag.
        if (mIsAppLogActive.get()) {
            return;
        }
        // The flag is set before the context check, so a null context still marks sending active
        // without writing the host.
        mIsAppLogActive.set(true);
        if (context != null) {
            context.getSharedPreferences("tt_game", Context.MODE_MULTI_PROCESS).edit().putString("event_send_host", ChannelConstants.GSDK_SERVER_URL).apply();
        }
    }

    /**
     * Clears the host even if startAppLogSend never ran, and the active flag, so sending can be
     * started again.
     */
    public void stopAppLogSend(Context context) {
        mIsAppLogActive.set(false);
        if (context != null) {
            context.getApplicationContext().getSharedPreferences("tt_game", Context.MODE_MULTI_PROCESS).edit().putString("event_send_host", "").apply();
        }
    }

    /**
     * BOE
     */
    public void setBoeflag(Context context, boolean isOpen, String header) {
        // With a null context nothing changes, not even the in-memory flag.
        if (context != null) {
            mIsBoeActive.set(isOpen);
            DebugSwitchInfo.setBoeFlagOpen(context, isOpen);
            // The header is saved only when opening; closing leaves the stored header in place.
            if (isOpen) {
                DebugSwitchInfo.setBoeHeader(context, header);
            }
        }
    }

    public void startBoe() {

        try {
            // Sets the static isBoe field of this class through reflection; if the class or field
            // is absent the exception is printed and the data clean below still runs.
            Class classCronetUtils = Class.forName("g.cronet.asm.CronetUtil");
            Field field = classCronetUtils.getDeclaredField("isBoe");
            field.setAccessible(true);
            field.set(null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The path is built by hand, for example
        // "/data/user/0/com.example.game/shared_prefs/applog_stats.xml" for package
        // "com.example.game"; startBoe and stopBoe both clear this file, and neither changes
        // mIsBoeActive.
        String packageName = mContext.getPackageName();
        String path = "/data/user/0/" + packageName + "/shared_prefs/applog_stats.xml";
        DataCleanCustomUtil.cleanApplicationData(mContext, path);
    }

    public void stopBoe() {

        try {
            Class classCronetUtils = Class.forName("g.cronet.asm.CronetUtil");
            Field field = classCronetUtils.getDeclaredField("isBoe");
            field.setAccessible(true);
            field.set(null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String packageName = mContext.getPackageName();
        String path = "/data/user/0/" + packageName + "/shared_prefs/applog_stats.xml";
        DataCleanCustomUtil.cleanApplicationData(mContext, path);
    }

    /**
     * Sandbox
     */
    public void startSandBox(Context context) {
        // A repeat start returns at once, and a null context leaves the flag off and unsaved;
        // stopSandBox follows the same pattern in reverse.
        if (mIsSandBoxActive.get()) {
            return;
        }
        if (context != null) {
            mIsSandBoxActive.set(true);
            DebugSwitchInfo.setSandBoxFlagOpen(context, true);
        }
    }

    public void stopSandBox(Context context) {
        if (!mIsSandBoxActive.get()) {
            return;
        }
        if (context != null) {
            mIsSandBoxActive.set(false);
            DebugSwitchInfo.setSandBoxFlagOpen(context, false);
        }
    }

    /**
     * Adjust Debug.
     */
    public void startAdjust() {
        // The Adjust, RN debug and phone-number check flags live only in memory and are not saved,
        // so they return to their defaults in a new process.
        if (mIsAdjustActive.get()) {
            return;
        }
        mIsAdjustActive.set(true);
    }

    public void stopAdjust() {
        if (mIsAdjustActive.get() == false) {
            return;
        }
        mIsAdjustActive.set(false);
    }

    public void startRnDebug(Context context) {
        if (mIsRnDebugActive.get()) {
            return;
        }
        mIsRnDebugActive.set(true);
    }

    public void stopRnDebug(Context context) {
        if (mIsRnDebugActive.get() == false) {
            return;
        }
        mIsRnDebugActive.set(false);
    }

    public void startPhoneNumCheck(Context context) {
        if (mIsPhoneNumCheckActive.get()) {
            return;
        }
        mIsPhoneNumCheckActive.set(true);
    }

    public void stopPhoneNumCheck(Context context) {
        if (mIsPhoneNumCheckActive.get() == false) {
            return;
        }
        mIsPhoneNumCheckActive.set(false);
    }

    /**
     * 静态接口
     */
    public static boolean isDebugActive() { return get().mIsDebugActive.get(); }

    /**
     * Each accessor goes through get(), so calling one can create the singleton; before init the
     * flags hold their field defaults.
     */
    public static boolean isBoeActive() { return get().mIsBoeActive.get(); }

    public static boolean isAppLogActive() { return get().mIsAppLogActive.get(); }

    public static boolean isAdjustActive() { return get().mIsAdjustActive.get(); }

    public static boolean isSandBoxActive() { return get().mIsSandBoxActive.get(); }

    public static boolean isRnDebugActive() { return get().mIsRnDebugActive.get(); }

    public static boolean isPhoneNumCheckActive() { return get().mIsPhoneNumCheckActive.get(); }


}
