// Stand-in for the maker's settings library: the answer of a SettingsRequester.
package app.wrapper_settings_manager;

import org.json.JSONObject;

public class SettingsResult {
    public boolean success;
    public SettingsData settingsData;
    public JSONObject vidJson;
}
