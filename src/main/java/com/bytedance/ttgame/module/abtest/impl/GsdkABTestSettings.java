/*
 * Settings interface in the Gsdk_ab group for registering experiments by key and reading each
 * experiment's value.
 */
package com.bytedance.ttgame.module.abtest.impl;

import com.bytedance.news.common.settings.api.annotation.ISettings;

import app.wrapper_settings_manager.SettingsKey;

@SettingsKey(group = "Gsdk_ab")
public interface GsdkABTestSettings extends ISettings {

    boolean register(String key, String description, String owner, String defaultValue,
                     boolean bindUser);

    String getValue(String key);
}
