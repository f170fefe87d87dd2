// Stand-in for the maker's settings library: the lazy config type of SettingsConfigProvider (no member is used).
package app.wrapper_settings_manager;

public interface SettingsLazyConfig {
}
