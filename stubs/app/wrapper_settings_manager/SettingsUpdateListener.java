// Stand-in for the maker's settings library: told after each successful fetch.
package app.wrapper_settings_manager;

public interface SettingsUpdateListener {
    void onSettingsUpdated(SettingsData settingsData);
}
