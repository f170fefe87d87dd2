// Stand-in for the maker's settings library: a settings interface whose generated X$$Impl takes new data.
package com.bytedance.news.common.settings.api.annotation;

import app.wrapper_settings_manager.SettingsData;

public interface ISettings {
    /** null: no push; the impl may load the data kept for its key. */
    void updateSettings(SettingsData data);
}
