// Stand-in for the maker's settings library: one fetched settings JSON and the version the library gives it when kept.
package app.wrapper_settings_manager;

import org.json.JSONObject;

public class SettingsData {
    private final JSONObject json;
    private final JSONObject appSettings;
    long version;

    public SettingsData(JSONObject json, JSONObject appSettings) {
        this.json = json;
        this.appSettings = appSettings;
    }

    public JSONObject getJson() {
        return json;
    }

    public JSONObject getAppSettings() {
        return appSettings;
    }

    public long getVersion() {
        return version;
    }
}
