/*
 * Exercises remote settings, A/B experiments, the key-value cache, cloud config and its database
 * table against the local test server, which is started once and logs every request it gets. Each
 * test first calls ready, which waits for SDK init and then for the cloud config load. The until
 * helper, shared with the server-down tests, pumps the Robolectric main looper with real sleeps so
 * callbacks posted from background threads are delivered. Request-count and last-request checks
 * read the server's log, which spans the whole run.
 */
package com.bytedance.ttgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.settings.CacheService;
import com.bytedance.ttgame.main.internal.settings.ICacheService;
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService;
import com.bytedance.ttgame.module.abtest.api.IABTestService;
import com.bytedance.ttgame.module.abtest.impl.ABTestService;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.RequestCloudDao;
import com.bytedance.ttgame.module.database.api.RequestCloudData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.support.Init;
import com.bytedance.ttgame.support.TestServer;
import com.example.game.GameApp;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Remote settings, A/B tests, cache, cloud config and database, with the game-server stand-in up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class SettingsTest {
    /** The first app of this run: the SDK's singletons keep it, as a process keeps its one app. */
    private static Context sdkApp;

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** Runs the main looper (with real waits for the background threads) until done holds. */
    static boolean until(BooleanSupplier done) {
        // At most 200 rounds of looper idling plus a 50 ms real sleep, so roughly ten seconds
        // before giving up.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // Checked once more so a condition that turned true during the last round still counts.
        return done.getAsBoolean();
    }

    /** The game as it runs: init answered, and the cloud config it starts has loaded. */
    private static ICloudService ready() {
        Init.await();
        // Only the first call stores it, so later file reads use the data directory of the app the
        // SDK holds, not this test's fresh one.
        if (sdkApp == null) sdkApp = RuntimeEnvironment.getApplication();
        ICloudService cloud = ModuleManager.INSTANCE.getService(ICloudService.class);
        // Waits for the cloud config load that init starts, and fails if it has not succeeded
        // within the until window.
        assertTrue(until(cloud::isRequestSuccess));
        return cloud;
    }

    @Test
    public void sdkSettingsRequestCallsBackOnceAndAreKeptLocally() throws Exception {
        ready();
        IGsdkSettingsService settings = ModuleManager.INSTANCE.getService(IGsdkSettingsService.class);
        JSONObject[] got = new JSONObject[1];
        // first starts at 2 so a count of 1 means its callback ran exactly once, and a second run
        // would drop it to 0 and fail the later check; second lets the test wait for the later
        // request's answer.
        CountDownLatch first = new CountDownLatch(2), second = new CountDownLatch(1);
        // The extra parameter must reach the server as a game_stage query value, which the
        // request-log check below looks for.
        settings.initSDKSettings(Map.of("game_stage", "beta")).requestSDKSettings(json -> { got[0] = json; first.countDown(); });
        assertTrue(until(() -> first.getCount() == 1));
        settings.requestSDKSettings(json -> second.countDown());
        // Waits for up to 10 seconds of real time for the second request's callback, without
        // idling the looper.
        assertTrue(second.await(10, TimeUnit.SECONDS));
        assertEquals(1, first.getCount());
        assertEquals("1128", got[0].getJSONArray("gsdk_location_appid_allowlist").getString(0));
        assertEquals(got[0].toString(), settings.getSDKSettings().toString());
        assertTrue(TestServer.get().requests().stream().anyMatch(r -> r.path().startsWith("/service/settings/v3")
                && "beta".equals(r.query().get("game_stage"))));
        // Reads the preferences XML from disk, so the test proves the settings were written out
        // and not only held in memory.
        String kept = new String(Files.readAllBytes(new File(sdkApp.getDataDir(), "shared_prefs/Gsdk_settings.xml").toPath()));
        assertTrue(kept, kept.contains("gsdk_settings_SDK") && kept.contains("gsdk_location_appid_allowlist"));
    }

    /** Registers key and waits until the refresh it forces has brought new values. */
    private static void register(IABTestService ab, String key, String fallback) throws InterruptedException {
        CountDownLatch updated = new CountDownLatch(1);
        ((ABTestService) ab).registerListener(updated::countDown);
        ab.registerExperiment(key, key + " test", "game team", fallback);
        assertTrue(updated.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void experimentTakesServerValueForTheGuestAndUnknownKeepsDefault() throws Exception {
        ready();
        String[] guest = new String[1];
        // Logs in as guest without UI; the open ID from the result is later compared with the
        // unique_id the A/B request sent.
        GameApp.sdk.loginNoUI(null, 0, new IAccountCallback<UserInfoResult>() {
            @Override public void onSuccess(UserInfoResult r) { guest[0] = r.sdkOpenId; }
            @Override public void onFailed(UserInfoResult r) { }
        });
        IABTestService ab = ModuleManager.INSTANCE.getService(IABTestService.class);
        register(ab, "new_shop", "unset");
        // The server's value replaces the fallback for a key it knows.
        assertEquals("off", ab.getExperimentValue("new_shop"));
        // reduce keeps the last matching request, and get throws if the server logged none.
        assertEquals(guest[0], TestServer.get().requests().stream().filter(r -> r.path().equals("/gsdk/abtest/settings"))
                .reduce((a, b) -> b).get().query().get("unique_id"));
        register(ab, "dark_mode", "no");
        // A key the server does not answer keeps its registered fallback.
        assertEquals("no", ab.getExperimentValue("dark_mode"));
        // a key registered before init keeps its default after init
        ABTestService early = new ABTestService();
        early.registerExperiment("early_key", "early test", "game team", "first");
        early.init(sdkApp);
        assertEquals("first", early.getExperimentValue("early_key"));
        GameApp.sdk.logout(null, new IAccountCallback<UserInfoResult>() {
            @Override public void onSuccess(UserInfoResult r) { }
            @Override public void onFailed(UserInfoResult r) { }
        });
        assertEquals("", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId());
    }

    @Test
    public void cacheGivesBackValuesFallbacksAndWorkingPreferences() {
        ready();
        ICacheService cache = ModuleManager.INSTANCE.getService(ICacheService.class);
        cache.put("level", 12);
        cache.put("name", "Ayla");
        assertEquals(12, cache.get("level", 0));
        assertEquals("Ayla", cache.get("name", ""));
        assertEquals(false, cache.get("missing", false));
        // With a null default, a missing string set comes back as null.
        assertNull(((CacheService) cache).getStringSet("missing", null, false));
        SharedPreferences prefs = cache.getSharedPreferences("tt_game", Context.MODE_PRIVATE);
        assertTrue(prefs.edit().putString("k", "v").commit());
        // A second lookup by the same name must see the committed value, so both calls reach the
        // same preferences file.
        assertEquals("v", cache.getSharedPreferences("tt_game", Context.MODE_PRIVATE).getString("k", null));
    }

    @Test
    public void cloudConfigLoadsOnceAfterInitIntoTheDatabase() {
        ICloudService cloud = ready();
        // Exactly one request with this channel is expected in the run's log, however many tests
        // have already called ready.
        assertEquals(1, TestServer.get().requests().stream().filter(r -> r.path().equals("/gsdk/cloud/config")
                && "bsdk".equals(r.query().get("channel_id"))).count());
        RequestCloudData row = ModuleManager.INSTANCE.getService(IDatabaseService.class).requestCloudDao().getLastWithThread();
        assertEquals("http://127.0.0.1/p/20240101/protocol", row.protocolUrl);
        assertEquals(row.protocolUrl, cloud.fetchValue("protocol_url"));
        assertEquals(row.protocolUrl, cloud.userProtocolUrl());
        assertEquals("http://127.0.0.1/p/20240101/policy", cloud.privatePolicyUrl());
        // fetchValue hands back typed values: a Boolean and a List here, and the string 0 for a
        // key the config lacks.
        assertEquals(false, cloud.fetchValue("display_visitor"));
        assertEquals(java.util.List.of(1), cloud.fetchValue("hide_login_way"));
        assertEquals("0", cloud.fetchValue("no_such_key"));
    }

    @Test
    public void databaseReplacesTheRowAndGivesItBackBothWays() {
        ready();
        RequestCloudDao dao = ModuleManager.INSTANCE.getService(IDatabaseService.class).requestCloudDao();
        RequestCloudData row = dao.getLastWithThread();
        row.skin = "night";
        // Inserting a row with the same id replaces it rather than adding another, as the id check
        // at the end confirms.
        dao.insert(row);
        assertEquals("night", dao.getLastWithThread().skin);
        RequestCloudData[] seen = new RequestCloudData[1];
        dao.getLast().observeForever(d -> seen[0] = d);
        // The LiveData observer is only called as the main looper is idled, hence until.
        assertTrue(until(() -> seen[0] != null));
        assertEquals("night", seen[0].skin);
        assertEquals(1, seen[0].id);
    }
}
