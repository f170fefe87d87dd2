/*
 * Lets callers register A/B experiments with default values and read their values, backed by
 * GsdkABTestSettings through SettingsManager. Once inited, a registration forces a settings update
 * when the key is new or the current unique id differs from the cached one. Each return to the
 * foreground triggers an unforced update. updateSettings also saves the unique id and user create
 * time to shared preferences, and falls back to the saved pair when the current id is empty.
 */
package com.bytedance.ttgame.module.abtest.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.abtest.api.ABSettingUpdateListener;
import com.bytedance.ttgame.module.abtest.api.IABTestService;

import app.wrapper_settings_manager.SettingsData;
import app.wrapper_settings_manager.SettingsManager;
import app.wrapper_settings_manager.SettingsUpdateListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

/**
 * AB experiment facade. Before init, registrations only store default values, and reads return
 * those defaults; init then registers them.
 */
public class ABTestService implements IABTestService {
    /**
     * Shared-preference keys for the last known unique id and user create time. They are read back
     * when the config service has no id yet.
     */
    private static final String KEY_CACHE_USER_ID = "key_ab_cache_user_id";
    private static final String KEY_CACHE_USER_TIME = "key_ab_cache_user_create_time";

    /**
     * Obtained when the class loads, so the monitor log service is looked up before any instance
     * exists.
     */
    public static IModuleLogger logUtil = ModuleManager
        .INSTANCE.getService(ISdkMonitorLogService.class)
        .newModuleLogger("gsdk_abtest_service");

    private Application mApplication;

    /**
     * Volatile, so the true value set by init is seen by threads that later register or read
     * experiments.
     */
    private volatile boolean mInited;

    /**
     * Maps each key to its default value, for registrations made before init. Registering the same
     * key again replaces the earlier default, and these defaults are what reads return before
     * init.
     */
    private Map<String, String> mDefaultValues = new ConcurrentHashMap<>();

    /**
     * Holds only the latest callback passed to registerListener, so a second call replaces the
     * first.
     */
    private ABSettingUpdateListener mABSettingUpdateListener;
    /**
     * Fires once. This listener unregisters itself, then the listener is cleared and called, so the
     * next update needs registerListener again, and one registered meanwhile is not lost.
     */
    private SettingsUpdateListener mSettingsUpdateListener = new SettingsUpdateListener() {
        @Override
        public void onSettingsUpdated(SettingsData data) {
            SettingsManager.unregisterListener(this);
            ABSettingUpdateListener listener = mABSettingUpdateListener;
            mABSettingUpdateListener = null;
            if (listener != null) {
                listener.onSettingUpdate();
            }
        }
    };

    /**
     * Both stay null until updateSettings gets past its device id check. getSdkOpenId and
     * getCreateTime return them as they are.
     */
    private String mCacheSdkOpenId;
    private String mCacheCreateTime;

    @SuppressLint("NewApi")
    public void init(Context context) {
        logUtil.i("init", "context:" + context);
        // mApplication is also the context used for the shared preferences in updateSettings, so
        // updateSettings needs init to have run.
        mApplication = ((Application) context.getApplicationContext());
        mApplication.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
        // Set before the replay, so the registerExperiment calls below take the registering path
        // instead of storing defaults again.
        mInited = true;
        // Keys registered before init are registered now, so their reads and server values work.
        for (Map.Entry<String, String> entry : mDefaultValues.entrySet()) {
            // Description and owner were not kept before init, so they are replayed as null, and
            // bindUser is false.
            registerExperiment(entry.getKey(), null, null, entry.getValue());
        }
    }

    /**
     * Does nothing while the device id is empty. Otherwise it refreshes the cached id and create
     * time, then passes forceUpdate on to SettingsManager.updateSettings.
     */
    private void updateSettings(boolean forceUpdate) {
        if (TextUtils.isEmpty(ModuleManager
            .INSTANCE.getService(IMainInternalService.class).getDeviceId())) {
            Timber.tag("gsdk_abtest_service")
                .v("perpare update Settings, but did is empty, ignore.");
            return;
        }

        String sdkOpenId = ModuleManager
            .INSTANCE.getService(IGameSdkConfigService.class).getUniqueId();
        if (TextUtils.isEmpty(sdkOpenId)) {
            // With no current unique id, the pair saved earlier is loaded into the cache, with
            // empty strings as the fallback when nothing was saved.
            String cacheOpenId = SpUtil.getSharedPreferences(KEY_CACHE_USER_ID, mApplication,"");
            String cacheTime = SpUtil.getSharedPreferences(KEY_CACHE_USER_TIME, mApplication,"");
            mCacheSdkOpenId = cacheOpenId;
            mCacheCreateTime = cacheTime;
            Timber.tag("gsdk_abtest_service")
                .v("sdkOpenId and createTime is empty, cache sdkOpenId: %s, cache createTime: %s.",
                    cacheOpenId, cacheTime);
        } else {
            mCacheSdkOpenId = sdkOpenId;
            mCacheCreateTime = ModuleManager
                    .INSTANCE.getService(IGameSdkConfigService.class).getUserCreateTime();
            // Persisted so that a later update without a unique id can still use this pair.
            SpUtil.setSharedPreferences(KEY_CACHE_USER_ID, mCacheSdkOpenId, mApplication);
            SpUtil.setSharedPreferences(KEY_CACHE_USER_TIME, mCacheCreateTime, mApplication);
            Timber.tag("gsdk_abtest_service")
                .v("cache sdkOpenId and crreateTime. sdkOpenId: %s, createTime: %s.",
                    mCacheSdkOpenId, mCacheCreateTime);
        }

        Timber.tag("gsdk_abtest_service").v("==== update Settings. immediately:" + forceUpdate);
        SettingsManager.updateSettings(forceUpdate);
    }

    @Override
    public void registerExperiment(String key, String description, String owner, String defaultValue) {
        registerExperiment(key, description, owner, defaultValue, false);
    }

    public void registerExperiment(String key, String description, String owner, String defaultValue,
                                   boolean bindUser) {
        logUtil.i("registerExperiment", "inited:" + mInited + " key:" + key + " desc:" + description
            + " ower:" + owner + " default:" + defaultValue + " bindUser:" + bindUser);
        if (!mInited) {
            Timber.tag("gsdk_abtest_service")
                .w("service doesn't init, can't register experiment.");
            mDefaultValues.put(key, defaultValue);
            return;
        }

        // Compared against the id cached by the last updateSettings. That cache starts null, so
        // the first check counts as changed; a null unique id counts as no id.
        boolean sdkOpenIdChange = !TextUtils.equals(ModuleManager
            .INSTANCE.getService(IGameSdkConfigService.class).getUniqueId(), mCacheSdkOpenId);

        // register returns false for a key that is already registered. For example, registering
        // key k twice with an unchanged id updates on the first call. The second call finds both
        // flags false and only logs.
        boolean newKey = SettingsManager
            .getSettings(GsdkABTestSettings.class).register(key, description, owner,
            defaultValue, bindUser);

        // A plain OR of two values already computed, so when the branch is taken, the update is
        // always forced.
        boolean update = sdkOpenIdChange | newKey;

        logUtil.i("registerExperiment", "accountChange:" + sdkOpenIdChange + " newRegister:" + newKey);

        if (update) {
            Timber.tag("gsdk_abtest_service").v("register experiment, key = " + key);
            updateSettings(update);
        } else {
            Timber.tag("gsdk_abtest_service")
                .v(String.format("the key: %s has been registered.", key));
        }
    }

    /**
     * Stores the callback and adds the shared settings listener again, passing false as
     * SettingsManager's second argument. The listener must be re-added after every update because
     * it removes itself when it fires.
     */
    public void registerListener(ABSettingUpdateListener listener) {
        Timber.tag("gsdk_abtest_service").v("register ABSettingUpdateListener.");
        mABSettingUpdateListener = listener;
        SettingsManager.registerListener(mSettingsUpdateListener, false);
    }

    @Override
    public String getExperimentValue(String key) {
        logUtil.i("getExperimentValue", "inited:" + mInited + " key:" + key + " default:" + mDefaultValues.get(key));
        // Before init, the stored default is returned, or null for a key never registered. After
        // init, the value comes from GsdkABTestSettings, which also records an exposure for the
        // key.
        if (!mInited) {
            Timber.tag("gsdk_abtest_service").w("service doesn't init, can't get experiment vaule.");
            return mDefaultValues.get(key);
        }

        return SettingsManager.getSettings(GsdkABTestSettings.class).getValue(key);
    }

    Context getApplicationContext() {
        return mApplication;
    }

    public String getSdkOpenId() {
        return mCacheSdkOpenId;
    }

    public String getCreateTime() {
        return mCacheCreateTime;
    }

    /**
     * Counts started activities to detect the app coming to the foreground. A start that finds the
     * count at zero or below triggers an unforced update if the service is inited. Example: A
     * starts (0→1, update), B starts (1→2), A stops (2→1), B stops (1→0), and the next start
     * updates again.
     */
    @SuppressLint("NewApi")
    class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private int startedCount;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedCount <= 0) {
                Timber.tag("gsdk_abtest_service").v("app is in foreground.");
                if (mInited) {
                    updateSettings(false);
                } else {
                    Timber.tag("gsdk_abtest_service")
                        .w("service doesn't init, can't update settings.");
                }
                // Clears any negative count before this start is counted, so the count is 1
                // afterwards.
                startedCount = 0;
            }
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount <= 0) {
                Timber.tag("gsdk_abtest_service").v("app is in background.");
                // Clamped at zero so the count never stays negative after unmatched stop
                // callbacks.
                startedCount = 0;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
