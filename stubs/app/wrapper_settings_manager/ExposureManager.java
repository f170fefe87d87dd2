// Stand-in for the maker's settings library: logs each experiment read with the vid the last fetch gave for its key.
package app.wrapper_settings_manager;

import android.content.Context;

import org.json.JSONObject;

import java.util.Iterator;

import timber.log.Timber;

public class ExposureManager {
    private static final ExposureManager INSTANCE = new ExposureManager();
    private final JSONObject vids = new JSONObject();

    public static ExposureManager getInstance(Context context) {
        return INSTANCE;
    }

    synchronized void setVids(JSONObject v) {
        for (Iterator<String> it = v.keys(); it.hasNext(); ) {
            String k = it.next();
            try {
                vids.put(k, v.opt(k));
            } catch (Exception ignored) {
            }
        }
    }

    public synchronized void recordExposure(String key, boolean bindUser) {
        Timber.tag("SettingsExposure").d("exposure %s vid=%s bindUser=%s", key, vids.opt(key), bindUser);
    }
}
