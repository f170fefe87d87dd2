/*
 * Checks the SDK's fallbacks when no server answers, since this class never starts the local test
 * server. The cloud test first proves the stored-config table is empty and expects default URLs
 * from string resources. After it inserts a row, the protocol URL must come from that row while
 * the policy URL stays at its default. The settings test expects a failed request and an empty
 * settings object.
 */
package com.bytedance.ttgame;

import static com.bytedance.ttgame.SettingsTest.until;
import static org.junit.Assert.*;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.RequestCloudDao;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData;
import com.example.game.GameApp;

import org.json.JSONObject;

import app.main.SdkSettingsRequester;
import app.main.SettingsType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings and cloud config with the game-server stand-in down. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class SettingsServerDownTest {
    @Test
    public void cloudFallsBackToStringDefaultsThenToTheStoredRow() {
        Context app = RuntimeEnvironment.getApplication();
        RequestCloudDao dao = ModuleManager.INSTANCE.getService(IDatabaseService.class).requestCloudDao();
        // Starts non-null so the wait below ends only once the observer has delivered a value, and
        // for an empty table that value is null.
        RequestCloudData[] seen = {new RequestCloudData()};
        dao.getLast().observeForever(d -> seen[0] = d);
        assertTrue(until(() -> seen[0] == null));
        ICloudService cloud = ModuleManager.INSTANCE.getService(ICloudService.class);
        ProtocolAddressData[] got = new ProtocolAddressData[1];
        cloud.loadCloudInfo(data -> got[0] = data);
        assertTrue(until(() -> got[0] != null));
        // Only the prefix is checked, so the default may carry more text after it.
        assertTrue(got[0].userAgreementUrl.startsWith(app.getString(R.string.gsdk_account_default_user_pro)));
        assertEquals(got[0].userAgreementUrl, cloud.userProtocolUrl());
        assertTrue(cloud.privatePolicyUrl().startsWith(app.getString(R.string.gsdk_account_default_private_pro)));
        assertFalse(cloud.isRequestSuccess());

        RequestCloudData row = new RequestCloudData();
        row.id = 1;
        row.protocolUrl = "http://127.0.0.1/p/20230101/protocol";
        dao.insert(row);
        // Cleared so the next wait needs the second load's callback and cannot pass on the first
        // result.
        got[0] = null;
        cloud.loadCloudInfo(data -> got[0] = data);
        assertTrue(until(() -> got[0] != null));
        assertEquals(row.protocolUrl, got[0].userAgreementUrl);
        assertEquals(row.protocolUrl, cloud.userProtocolUrl());
        // The inserted row only sets the protocol URL, so the policy URL still comes from the
        // resource default.
        assertTrue(cloud.privatePolicyUrl().startsWith(app.getString(R.string.gsdk_account_default_private_pro)));
    }

    @Test
    public void settingsRequestFailsAndNothingIsKept() {
        IGsdkSettingsService settings = ModuleManager.INSTANCE.getService(IGsdkSettingsService.class);
        settings.initSDKSettings(null).requestSDKSettings(null);
        assertFalse(new SdkSettingsRequester(SettingsType.SDK).requestSettings().success);
        // An empty JSON object: neither the failed init request nor the direct one left settings
        // behind.
        assertEquals("{}", settings.getSDKSettings().toString());
    }
}
