// Stand-in for the maker's settings library: the global settings source, configured by the registered SettingsConfigProvider.
package app.wrapper_settings_manager;

import app.wrapper_service_manager.ServiceLocator;

import com.bytedance.news.common.settings.SettingsConfigProvider;

public class SettingsManager {
    static volatile String uniqueId;
    private static final IndividualManager GLOBAL = IndividualManager.obtain("");

    static {
        GLOBAL.setLazyConfig(() -> {
            SettingsConfigProvider p = ServiceLocator.getService(SettingsConfigProvider.class);
            return p == null ? null : p.getConfig();
        });
    }

    public static <T> T getSettings(Class<T> clazz) {
        return GLOBAL.getSettings(clazz);
    }

    public static void updateSettings(boolean force) {
        GLOBAL.updateSettings(force);
    }

    public static void registerListener(SettingsUpdateListener listener, boolean unused) {
        GLOBAL.registerListener(listener, unused);
    }

    public static void unregisterListener(SettingsUpdateListener listener) {
        GLOBAL.unregisterListener(listener);
    }

    /** The id a fetch is made for; a different id makes the next update due. */
    public static void setUniqueId(String id) {
        uniqueId = id;
    }

    /** true makes the next global update fetch even if one was made lately. */
    public static void setUniqueIdChanged(boolean changed) {
        if (changed) {
            GLOBAL.fetchedAt = 0;
        }
    }
}
