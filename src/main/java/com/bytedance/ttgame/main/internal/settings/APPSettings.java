/*
 * Settings interface whose one value is the raw gsdk_settings_APP JSON string in the Gsdk_settings
 * group.
 */
package com.bytedance.ttgame.main.internal.settings;

import com.bytedance.news.common.settings.api.annotation.ISettings;

import app.wrapper_settings_manager.SettingsKey;

@SettingsKey(group = "Gsdk_settings", key = "gsdk_settings_APP")
public interface APPSettings extends ISettings {
    String getValue();
}
