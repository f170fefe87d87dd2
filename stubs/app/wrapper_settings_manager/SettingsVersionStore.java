// Stand-in for the maker's settings library: impl versions, and which kept data version each impl has applied.
package app.wrapper_settings_manager;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsVersionStore {
    private static SettingsVersionStore instance;
    private final Context context;
    private final SharedPreferences sp;

    private SettingsVersionStore(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("settings_version_store", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsVersionStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsVersionStore(context);
        }
        return instance;
    }

    /** 0 when nothing was set. */
    public int getVersion(String versionKey) {
        return sp.getInt("i:" + versionKey, 0);
    }

    public void setVersion(String versionKey, int version) {
        sp.edit().putInt("i:" + versionKey, version).commit();
    }

    /** True when data kept for settingsKey has not been applied to versionKey yet. */
    public boolean contains(String versionKey, String settingsKey) {
        long kept = SettingsFetcher.getInstance(context).version(settingsKey);
        return kept != 0 && kept != sp.getLong("d:" + versionKey, 0);
    }

    public void updateVersion(String versionKey, long dataVersion) {
        sp.edit().putLong("d:" + versionKey, dataVersion).commit();
    }
}
