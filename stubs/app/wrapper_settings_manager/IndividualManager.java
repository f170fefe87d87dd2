// Stand-in for the maker's settings library: one settings source per key, fetched through its SettingsRequester and kept in SharedPreferences.
package app.wrapper_settings_manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.LazyConfig;
import com.bytedance.news.common.settings.api.annotation.ISettings;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

public class IndividualManager {
    private static final String TAG = "SettingsManager";
    /** A non-forced update fetches at most once in this time, unless the unique id changed. */
    private static final long UPDATE_INTERVAL_MS = 60 * 60 * 1000L;
    private static final Map<String, IndividualManager> MANAGERS = new ConcurrentHashMap<>();
    private static final Map<String, SettingsStorage> STORAGES = new ConcurrentHashMap<>();

    private final String key;
    private final Map<Class<?>, ISettings> settings = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<SettingsUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile LazyConfig lazyConfig;
    private volatile SettingsConfig config;
    private volatile String fetchedFor;
    volatile long fetchedAt;

    private IndividualManager(String key) {
        this.key = key;
    }

    public static IndividualManager obtain(String key) {
        return MANAGERS.computeIfAbsent(key, IndividualManager::new);
    }

    /** Replaces the config source; the next use builds the config again. */
    public void setLazyConfig(LazyConfig lazyConfig) {
        this.lazyConfig = lazyConfig;
        config = null;
    }

    public void registerListener(SettingsUpdateListener listener, boolean unused) {
        listeners.addIfAbsent(listener);
    }

    public void unregisterListener(SettingsUpdateListener listener) {
        listeners.remove(listener);
    }

    /** Loads X$$Impl for interface X once, gives it its group's storage and its kept data. */
    public <T> T getSettings(Class<T> clazz) {
        ISettings s = settings.get(clazz);
        if (s == null) {
            synchronized (this) {
                s = settings.get(clazz);
                if (s == null) {
                    SettingsKey k = clazz.getAnnotation(SettingsKey.class);
                    SettingsStorage storage = storage(k != null ? k.group() : clazz.getName());
                    try {
                        s = (ISettings) Class.forName(clazz.getName() + "$$Impl", true, clazz.getClassLoader())
                            .getConstructor(SettingsStorage.class).newInstance(storage);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("no settings impl for " + clazz.getName(), e);
                    }
                    s.updateSettings(null);
                    settings.put(clazz, s);
                }
            }
        }
        return clazz.cast(s);
    }

    /** Fetches on the config's executor; a non-forced call only when an update is due. */
    public void updateSettings(boolean force) {
        SettingsConfig c = config();
        if (c == null || c.requester == null) {
            Timber.tag(TAG).w("no settings config for '%s', update skipped", key);
            return;
        }
        String uid = SettingsManager.uniqueId != null ? SettingsManager.uniqueId : c.uniqueId;
        if (!force && fetchedAt != 0 && Objects.equals(uid, fetchedFor)
            && System.currentTimeMillis() - fetchedAt < UPDATE_INTERVAL_MS) {
            return;
        }
        Runnable fetch = () -> fetch(c, uid);
        if (c.executor != null) {
            c.executor.execute(fetch);
        } else {
            new Thread(fetch, "settings-" + key).start();
        }
    }

    private void fetch(SettingsConfig c, String uid) {
        SettingsResult result;
        try {
            result = c.requester.requestSettings();
        } catch (Throwable t) {
            Timber.tag(TAG).w(t, "settings request '%s' failed", key);
            return;
        }
        if (result == null || !result.success) {
            Timber.tag(TAG).w("settings request '%s' gave no result", key);
            return;
        }
        fetchedAt = System.currentTimeMillis();
        fetchedFor = uid;
        if (result.vidJson != null) {
            ExposureManager.getInstance(c.context).setVids(result.vidJson);
        }
        SettingsData data = result.settingsData;
        if (data != null && data.getJson() != null) {
            SettingsFetcher.getInstance(AppContextHolder.getContext()).keep(key, data);
            for (ISettings s : settings.values()) {
                s.updateSettings(data);
            }
        }
        SettingsData told = data != null ? data : new SettingsData(null, null);
        for (SettingsUpdateListener l : listeners) {
            try {
                l.onSettingsUpdated(told);
            } catch (Throwable t) {
                Timber.tag(TAG).w(t, "settings listener failed");
            }
        }
    }

    private SettingsConfig config() {
        SettingsConfig c = config;
        LazyConfig lazy = lazyConfig;
        if (c == null && lazy != null && (c = lazy.create()) != null) {
            if (c.context != null) {
                AppContextHolder.setContext(c.context);
            }
            config = c;
        }
        return c;
    }

    private SettingsStorage storage(String group) {
        SettingsConfig c = config();
        Context ctx = AppContextHolder.getContext();
        if (ctx == null) {
            throw new IllegalStateException("no settings config with a context for '" + key + "'");
        }
        return STORAGES.computeIfAbsent(group, g -> {
            SharedPreferences sp = c == null || c.preferencesProvider == null ? null
                : c.preferencesProvider.getSharedPreferences(ctx, g, Context.MODE_PRIVATE, true);
            return new PrefsStorage(sp != null ? sp : ctx.getSharedPreferences(g, Context.MODE_PRIVATE));
        });
    }

    private static final class PrefsStorage implements SettingsStorage {
        private final SharedPreferences sp;
        private SharedPreferences.Editor editor;

        PrefsStorage(SharedPreferences sp) {
            this.sp = sp;
        }

        @Override
        public boolean contains(String key) {
            return sp.contains(key);
        }

        @Override
        public String getString(String key) {
            return sp.getString(key, null);
        }

        @Override
        public synchronized void putString(String key, String value) {
            if (editor == null) {
                editor = sp.edit();
            }
            editor.putString(key, value);
        }

        @Override
        public synchronized void commit() {
            if (editor != null) {
                editor.commit();
                editor = null;
            }
        }
    }
}
