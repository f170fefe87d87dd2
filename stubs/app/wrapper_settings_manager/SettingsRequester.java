// Stand-in for the maker's settings library: makes the blocking settings request.
package app.wrapper_settings_manager;

public interface SettingsRequester {
    SettingsResult requestSettings();
}
