// Stand-in for the maker's settings library: supplies the global settings config through ServiceLocator.
package com.bytedance.news.common.settings;

import app.wrapper_settings_manager.SettingsConfig;
import app.wrapper_settings_manager.SettingsLazyConfig;

public interface SettingsConfigProvider {
    SettingsConfig getConfig();

    SettingsLazyConfig getLazyConfig();
}
