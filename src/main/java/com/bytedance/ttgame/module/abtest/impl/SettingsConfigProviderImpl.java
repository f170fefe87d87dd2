/*
 * Supplies the settings framework's configuration. It holds the app context from SdkCoreData,
 * executor 0 from ExecutorManager, a FastSharedPreferencesProvider, the A/B test requester and the
 * unique id.
 */
package com.bytedance.ttgame.module.abtest.impl;

import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.init.SdkCoreData;

import app.main.AbTestSettingsRequester;
import app.main.ExecutorManager;
import app.main.FastSharedPreferencesProvider;
import app.wrapper_settings_manager.SettingsConfig;
import app.wrapper_settings_manager.SettingsLazyConfig;

public class SettingsConfigProviderImpl implements SettingsConfigProvider {
    @Override
    public SettingsConfig getConfig() {
        return new SettingsConfig.Builder()
                .setContext(SdkCoreData.appContext)
                .setExecutor(ExecutorManager.getInstance().getExecutor(0))
                .setPreferencesProvider(new FastSharedPreferencesProvider())
                .setRequester(new AbTestSettingsRequester())
                .setUniqueId(ModuleManager
                    .INSTANCE.getService(IGameSdkConfigService.class).getUniqueId())
                .build();
    }

    @Override
    public SettingsLazyConfig getLazyConfig() {
        // No lazy config is supplied, and callers receive null.
        return null;
    }
}
