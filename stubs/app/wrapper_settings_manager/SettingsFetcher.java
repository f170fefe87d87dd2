// Stand-in for the maker's settings library: keeps the last fetched settings JSON of each manager key in SharedPreferences.
package app.wrapper_settings_manager;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class SettingsFetcher {
    private static SettingsFetcher instance;
    private final SharedPreferences sp;

    private SettingsFetcher(Context context) {
        sp = context.getSharedPreferences("settings_fetcher_data", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsFetcher(context);
        }
        return instance;
    }

    /** The data last kept for key, or null. */
    public SettingsData fetch(String key) {
        String s = sp.getString("d:" + key, null);
        if (s == null) {
            return null;
        }
        try {
            SettingsData data = new SettingsData(new JSONObject(s), null);
            data.version = version(key);
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    synchronized void keep(String key, SettingsData data) {
        data.version = Math.max(System.currentTimeMillis(), version(key) + 1);
        sp.edit().putString("d:" + key, data.getJson().toString()).putLong("v:" + key, data.version).commit();
    }

    long version(String key) {
        return sp.getLong("v:" + key, 0);
    }
}
