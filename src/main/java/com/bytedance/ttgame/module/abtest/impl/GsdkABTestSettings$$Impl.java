/*
 * Stores A/B experiment values. Each registered key maps to a RegisteredExperiment holding its
 * default and bindUser flag. register adds a key only once. getValue records an exposure and
 * returns the stored server value, else the registered default, else null. updateSettings copies
 * values from a settings JSON into storage, but only for keys registered at that moment, so a key
 * registered later gets its server value only on a later update. Given null data, it may fetch by
 * itself, depending on the version stored for this class.
 */
package com.bytedance.ttgame.module.abtest.impl;

import com.google.gson.Gson;

import app.wrapper_settings_manager.AppContextHolder;
import app.wrapper_settings_manager.ExposureManager;
import app.wrapper_settings_manager.InstanceCreator;
import app.wrapper_settings_manager.SettingsData;
import app.wrapper_settings_manager.SettingsFetcher;
import app.wrapper_settings_manager.SettingsStorage;
import app.wrapper_settings_manager.SettingsVersionStore;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GsdkABTestSettings$$Impl implements GsdkABTestSettings {

    /**
     * Compared with the version stored under this class's key. A mismatch makes
     * updateSettings(null) save this value and fetch.
     */
    private final static int VERSION = -505288718;

    private final static Gson GSON;

    static {
        GSON = new Gson();
    }

    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();

    private SettingsStorage mStorage;
    private ExposureManager mExposedManager;

    /**
     * Key to registration. updateSettings iterates this map's weakly consistent key set, so a key
     * registered during an update may or may not be copied.
     */
    private final ConcurrentHashMap<String, RegisteredExperiment> mRegisterExeriments =
        new ConcurrentHashMap<>();

    private final InstanceCreator mInstanceCreator = new InstanceCreator() {
        @Override
        public <T> T create(Class<T> clazz) {
            return null;
        }
    };

    /**
     * getValue and updateSettings use storage without a null check, so the storage passed in must
     * not be null.
     */
    public GsdkABTestSettings$$Impl(SettingsStorage storage) {
        mStorage = storage;
        mExposedManager = ExposureManager.getInstance(AppContextHolder.getContext());
    }

    @Override
    public boolean register(String key, String description, String owner, String defaultValue,
                            boolean bindUser) {
        // When the key exists, this returns false and keeps the first registration, so a different
        // default or bindUser passed later is ignored.
        if (mRegisterExeriments.containsKey(key)) {
            return false;
        }
        RegisteredExperiment experiment = new RegisteredExperiment(key, description, owner,
            defaultValue,
            bindUser);
        mRegisterExeriments.put(key, experiment);
        return true;
    }

    @Override
    public String getValue(String key) {
        RegisteredExperiment registeredExperiment = mRegisterExeriments.get(key);
        boolean bindUser = registeredExperiment != null && registeredExperiment.isBindUser();
        // An exposure is recorded on every read, before the lookup. bindUser is false for
        // unregistered keys.
        mExposedManager.recordExposure(key, bindUser);

        String returnValue = null;
        // Example: key k is registered with default "0". Before any update, storage lacks k and
        // "0" is returned. Once a JSON containing k is applied, the stored string is returned
        // instead. An unregistered key with no stored value returns null.
        if (mStorage.contains(key)) {
            returnValue = mStorage.getString(key);
        } else if (registeredExperiment != null) {
            returnValue = registeredExperiment.getDefaultValue();
        }
        return returnValue;
    }

    /**
     * With null data, this calls fetch with the empty key in two cases: when the stored version
     * differs (VERSION is saved first), or when the version store lists that key for this class.
     * Otherwise nothing is written.
     */
    public void updateSettings(SettingsData data) {
        SettingsVersionStore versionStore = SettingsVersionStore.getInstance(AppContextHolder.getContext());
        if (null == data) {
            if (VERSION != versionStore.getVersion("GSDK_ab_com.bytedance.ttgame.module.abtest.impl.GsdkABTestSettings")) {
                versionStore.setVersion("GSDK_ab_com.bytedance.ttgame.module.abtest.impl.GsdkABTestSettings", VERSION);
                data = SettingsFetcher.getInstance(AppContextHolder.getContext()).fetch("");
            } else if (versionStore.contains("GSDK_ab_com.bytedance.ttgame.module.abtest.impl.GsdkABTestSettings", "")) {
                data = SettingsFetcher.getInstance(AppContextHolder.getContext()).fetch("");
            }
        }
        if (null != data) {
            JSONObject jsonObject = data.getJson();
            if (null != jsonObject) {
                Set<String> keys = mRegisterExeriments.keySet();
                for (String key : keys) {
                    if (jsonObject.has(key)) {
                        // optString stores the JSON value in its string form, so numbers and
                        // objects are kept as text.
                        mStorage.putString(key, jsonObject.optString(key));
                    }
                }
            }
            // The commit and version update run even when the JSON is null or holds none of the
            // registered keys.
            mStorage.commit();
            versionStore.updateVersion("GSDK_ab_com.bytedance.ttgame.module.abtest.impl.GsdkABTestSettings", data.getVersion());
        }
    }

    /**
     * Record of one registration. The shown code never changes its fields after construction, and
     * this class reads only the default and bindUser.
     */
    static class RegisteredExperiment {

        private String key;
        private String description;
        private String owner;
        private String defaultValue;
        private boolean bindUser;

        public RegisteredExperiment(String key, String description, String owner,
                                    String defaultValue, boolean bindUser) {
            this.key = key;
            this.description = description;
            this.owner = owner;
            this.defaultValue = defaultValue;
            this.bindUser = bindUser;
        }

        public String getKey() {
            return key;
        }

        public String getDescription() {
            return description;
        }

        public String getOwner() {
            return owner;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        public boolean isBindUser() {
            return bindUser;
        }
    }
}
