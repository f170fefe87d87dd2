// Stand-in for the maker's settings library: builds a manager's config when it is first needed.
package com.bytedance.news.common.settings;

import app.wrapper_settings_manager.SettingsConfig;

public interface LazyConfig {
    SettingsConfig create();
}
