/*
 * Settings interface exposing the raw gsdk_settings_SDK JSON string from the Gsdk_settings group.
 */
package com.bytedance.ttgame.main.internal.settings;

import com.bytedance.news.common.settings.api.annotation.ISettings;

import app.wrapper_settings_manager.SettingsKey;

@SettingsKey(group = "Gsdk_settings", key = "gsdk_settings_SDK")
public interface SDKSettings extends ISettings {
    String getValue();
}
