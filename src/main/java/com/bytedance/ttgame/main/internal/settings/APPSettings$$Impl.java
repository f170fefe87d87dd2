/*
 * Keeps the APP settings block as one JSON string in SettingsStorage under gsdk_settings_APP.
 * getValue reads that string back, or returns an empty string when there is no storage or no
 * entry. updateSettings writes the JSON from the SettingsData it is given. When given null, it may
 * fetch the block itself, depending on the version stored for this class.
 */
package com.bytedance.ttgame.main.internal.settings;

import com.bytedance.services.apm.api.IEnsure;
import com.google.gson.Gson;

import app.wrapper_service_manager.ServiceLocator;
import app.wrapper_settings_manager.AppContextHolder;
import app.wrapper_settings_manager.ExposureManager;
import app.wrapper_settings_manager.InstanceCreator;
import app.wrapper_settings_manager.SettingsData;
import app.wrapper_settings_manager.SettingsFetcher;
import app.wrapper_settings_manager.SettingsStorage;
import app.wrapper_settings_manager.SettingsVersionStore;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import timber.log.Timber;

public class APPSettings$$Impl implements APPSettings {

    /**
     * Compared with the version stored for this class. When they differ, the next
     * updateSettings(null) saves this value and fetches the block again.
     */
    private final static int VERSION = -834279562;

    private final static Gson GSON;

    static {
        GSON = new Gson();
    }

    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();

    private SettingsStorage mStorage;
    private IEnsure iEnsure;
    private ExposureManager mExposedManager;

    private final InstanceCreator mInstanceCreator = new InstanceCreator() {
        @Override
        public <T> T create(Class<T> clazz) {
            return null;
        }
    };

    /**
     * storage may be null. getValue and updateSettings both check it before use, and a null
     * storage then reads as empty and ignores updates.
     */
    public APPSettings$$Impl(SettingsStorage storage) {
        mStorage = storage;
        mExposedManager = ExposureManager.getInstance(AppContextHolder.getContext());
        iEnsure = ServiceLocator.getService(IEnsure.class);
    }

    @Override
    public String getValue() {
        String returnValue = "";
        if (null != mStorage && mStorage.contains("gsdk_settings_APP")) {

            {
                returnValue = mStorage.getString("gsdk_settings_APP");
            }
        }

        return returnValue;
    }

    /**
     * With null data there are three cases. If the stored version differs from VERSION, VERSION is
     * saved and the block is fetched. If the versions match, the block is fetched only when the
     * version store lists gsdk_settings_APP for this class. Otherwise data stays null and nothing
     * is written.
     */
    public void updateSettings(SettingsData data) {
        SettingsVersionStore versionStore = SettingsVersionStore.getInstance(AppContextHolder.getContext());
        if (null == data) {
            if (VERSION != versionStore.getVersion("Gsdk_settings_com.bytedance.ttgame.framework.module.settings.APPSettings")) {
                versionStore.setVersion("Gsdk_settings_com.bytedance.ttgame.framework.module.settings.APPSettings", VERSION);
                data = SettingsFetcher.getInstance(AppContextHolder.getContext()).fetch("gsdk_settings_APP");
            } else if (versionStore.contains("Gsdk_settings_com.bytedance.ttgame.framework.module.settings.APPSettings", "gsdk_settings_APP")) {
                data = SettingsFetcher.getInstance(AppContextHolder.getContext()).fetch("gsdk_settings_APP");
            }
        }
        // Nothing is written when storage is null. A null JSON still commits storage and advances
        // the stored version from data.
        if (null != data && null != mStorage) {
            JSONObject jsonObject = data.getJson();
            if (null != jsonObject) {
                try {
                    // A failure to serialise or write the JSON is only logged, and the commit and
                    // version update below still run.
                    mStorage.putString("gsdk_settings_APP", jsonObject.toString());
                } catch (Exception e) {
                    Timber.tag("APPSettings$$Impl").w(e.toString());
                }
            }
            mStorage.commit();
            // Runs after commit, using the version carried by data rather than VERSION.
            versionStore.updateVersion("Gsdk_settings_com.bytedance.ttgame.framework.module.settings.APPSettings", data.getVersion());
        }
    }
}
