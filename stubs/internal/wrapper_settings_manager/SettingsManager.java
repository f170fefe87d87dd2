// Stand-in for the maker's settings library under its other package name: the same global SettingsManager.
package internal.wrapper_settings_manager;

public class SettingsManager extends app.wrapper_settings_manager.SettingsManager {
}
