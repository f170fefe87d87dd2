/*
 * Robolectric tests that drive the SDK's game-facing API after init, taking the IRocketApi service
 * from ModuleManager and checking results against Android shadows, shared preferences and the
 * events a local test server records. The server is started once for the class, and each test
 * first waits for init, so every test assumes an SDK that is already set up. Analytics checks go
 * through events(), which filters the server's recorded events by name and polls until enough of
 * them arrive.
 */
package com.bytedance.ttgame;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;

import com.bytedance.react.framework.GReactNativeActivity;
import com.bytedance.react.framework.GReactNativeActivityPortrait;
import com.bytedance.react.framework.GReactNativeActivityUn;
import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.webview.ByteWebActivity;
import com.bytedance.ttgame.module.webview.WebViewService;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.support.Init;
import com.bytedance.ttgame.support.TestServer;
import com.example.game.GameApp;
import com.example.game.MainActivity;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import app.wrapper_apm.Recorder;

/** The game-facing calls on Channel after init: permissions, device state, switches, analytics, links, account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class ChannelTest {
    /**
     * Some tests cast this to Channel to reach methods of the concrete class.
     */
    private IRocketApi sdk;
    private Application app;

    @BeforeClass
    public static void server() {
        // Touching the server once here makes it exist before the first test's init sends
        // anything.
        TestServer.get();
    }

    @Before
    public void init() {
        // Blocks until SDK init has finished, so the service lookup below gets a set-up SDK.
        Init.await();
        sdk = ModuleManager.INSTANCE.getService(IRocketApi.class);
        app = RuntimeEnvironment.getApplication();
    }

    /** The params of the events of that name the server stand-in got, once there are at least count of them. */
    private static List<JsonObject> events(String name, int count) throws InterruptedException {
        List<JsonObject> found = List.of();
        // Polls up to 100 times with a 100 ms sleep in the update step, so it waits about 10 s at
        // most and always sleeps at least once. It stops as soon as count matches are found;
        // records without an "event" field are skipped.
        for (int i = 0; i < 100 && found.size() < count; i++, Thread.sleep(100)) {
            found = TestServer.get().events().stream().filter(e -> e.has("event") && name.equals(e.get("event").getAsString()))
                    .map(e -> e.getAsJsonObject("params")).collect(Collectors.toList());
        }
        // On timeout this can hold fewer than count events, and callers then fail on get or on an
        // assertion.
        return found;
    }

    @Test
    public void permissionsAnswerAtOnceWhenGrantedAndFromTheDispatchedResultOtherwise() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // CAMERA is granted beforehand, so the answer must come back before requestPermission
        // returns, without a system request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        List<int[]> answers = new ArrayList<>();
        sdk.requestPermission(activity, new String[]{Manifest.permission.CAMERA}, (p, r) -> answers.add(r));
        // get(0) works straight after the call only if the listener was called synchronously.
        assertArrayEquals(new int[]{PERMISSION_GRANTED}, answers.get(0));

        // The role set here is what the permission click event later carries.
        sdk.setGameInfo(app, new JSONObject().put("role", "knight"));
        // RECORD_AUDIO is not granted, so the SDK asks the system, and no new answer arrives yet
        // (size stays 1).
        sdk.requestPermission(activity, new String[]{Manifest.permission.RECORD_AUDIO}, (p, r) -> answers.add(r));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        assertEquals(1, answers.size());
        // A dispatch whose request code is one off from the asked one must be ignored; its GRANTED
        // never reaches the listener.
        sdk.dispatchPermissionResult(activity, asked.requestCode + 1, asked.requestedPermissions, new int[]{PERMISSION_GRANTED});
        // The matching code through the activity's own callback gives exactly one more answer,
        // DENIED.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_DENIED});
        assertEquals(2, answers.size());
        assertArrayEquals(new int[]{PERMISSION_DENIED}, answers.get(1));
        JsonObject click = events("mgame_permission_click", 1).get(0);
        assertEquals(Manifest.permission.RECORD_AUDIO, click.get("permission_name").getAsString());
        // The click event names the permission, carries permission_id -2 and the role given to
        // setGameInfo.
        assertEquals(-2, click.get("permission_id").getAsInt());
        assertEquals("knight", click.get("role").getAsString());
    }

    @Test
    public void deviceStateFollowsTheSystem() {
        Channel channel = (Channel) sdk;
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // WiFi transport on the active network is reported as 1; with no active network info, as
        // 0.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        assertEquals(1, sdk.getCurrentNetState(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, sdk.getCurrentNetState(app));

        List<Boolean> battery = new ArrayList<>();
        List<Boolean> headset = new ArrayList<>();
        // Each listener collects every state it is told; the checks expect exactly one true each.
        channel.batteryRegisterReceiver(app, battery::add);
        channel.headsetRegisterReceiver(app, headset::add);
        // Charging status with level 40 of scale 100, which getBatteryLevel reports as 40 / 100 =
        // 0.4.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_CHARGING).putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // Broadcasts are queued on the main looper; idling it delivers them before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(channel.isCharging(app));
        assertEquals(0.4, channel.getBatteryLevel(app), 1e-9);
        assertTrue(channel.isHeadsetPlugged(app));
        assertEquals(List.of(true), battery);
        assertEquals(List.of(true), headset);

        // After unregistering, the queries still follow the latest sticky broadcasts (not
        // charging, no headset), but the listeners hear nothing more: both lists stay [true].
        channel.batteryUnregisterReceiver(app);
        channel.headsetUnregisterReceiver(app);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_DISCHARGING));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(channel.isCharging(app));
        assertFalse(channel.isHeadsetPlugged(app));
        assertEquals(List.of(true), battery);
        assertEquals(List.of(true), headset);

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // System brightness 51 on the 0 to 255 scale reads as 51 / 255 = 0.2.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        assertEquals(0.2f, channel.getScreenBrightness(activity), 1e-6);
        // The read then follows the 0.7 set on the activity, not the system setting of 51.
        channel.setScreenBrightness(activity, 0.7f);
        assertEquals(0.7f, channel.getScreenBrightness(activity), 1e-6);
    }

    @Test
    public void debugSwitchesTurnOnAndOffAndLastAcrossARestart() {
        IMainInternalService main = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        // Turning debug on also stores the test server's URL under "event_send_host" in shared
        // preferences.
        sdk.setDebug(app, true);
        assertTrue(sdk.isDebugEnable());
        assertEquals(TestServer.URL, SpUtil.getSharedPreferences("event_send_host", app));
        sdk.setDebug(app, false);
        assertFalse(sdk.isDebugEnable());

        sdk.setBoe(app, true, "boe_test");
        sdk.setSandbox(app, true);
        // Re-running initAfterAttachBaseContext, as on a restart, must leave the SDK config's
        // mIsBoe and mIsSandBox matching the switches.
        sdk.initAfterAttachBaseContext(app);
        assertTrue(sdk.isBOEEnable(app));
        assertTrue(sdk.isSandboxEnable(app));
        assertTrue(main.getSdkConfig().mIsBoe && main.getSdkConfig().mIsSandBox);
        // Both switches off, BOE with a null name, then another init must clear both config flags.
        sdk.setBoe(app, false, null);
        sdk.setSandbox(app, false);
        sdk.initAfterAttachBaseContext(app);
        assertFalse(sdk.isBOEEnable(app));
        assertFalse(sdk.isSandboxEnable(app));
        assertFalse(main.getSdkConfig().mIsBoe || main.getSdkConfig().mIsSandBox);
    }

    @Test
    public void analyticsReachTheServerWithTheirNamesAndParams() throws Exception {
        sdk.onEvent("level_up", new JSONObject().put("level", 7));
        // A game event keeps its own name, while an SDK track event reaches the server with the
        // "mgame_" prefix: shop_open becomes mgame_shop_open.
        sdk.requestTrackSDKEvent("shop_open", new JSONObject().put("tab", "gems"));
        sdk.onLaunchEvent(Robolectric.buildActivity(MainActivity.class).setup().get());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("game://rnpage?gd_label=push"));
        // A plain launch logs launch_method enter_launch; a deep-link launch logs the whole link
        // and its gd_label query value, push.
        sdk.onLaunchEvent(Robolectric.buildActivity(MainActivity.class, link).setup().get());
        sdk.setGMPatchVersion(app, "patch-2");

        assertEquals(7, events("level_up", 1).get(0).get("level").getAsInt());
        assertEquals("gems", events("mgame_shop_open", 1).get(0).get("tab").getAsString());
        // Expects the two launch logs in the order sent, the plain launch first.
        List<JsonObject> launches = events("mgame_launch_log", 2);
        assertEquals("enter_launch", launches.get(0).get("launch_method").getAsString());
        assertEquals("game://rnpage?gd_label=push", launches.get(1).get("deep_link").getAsString());
        assertEquals("push", launches.get(1).get("gd_label").getAsString());
        // The patch version goes to APM as report(gm_patch_version, patch-2), checked as the
        // latest recorded call.
        assertEquals("app.wrapper_apm.ApmReporter.report(gm_patch_version, patch-2)", Recorder.calls.get(Recorder.calls.size() - 1));
    }

    @Test
    public void deepLinksOpenTheRoutedActivityOnlyFromTheMainActivity() {
        Uri routed = Uri.parse("game://rnpage?id=3");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // An https link, even with an rnpage path, starts nothing.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/rnpage")));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        main.newIntent(new Intent(Intent.ACTION_VIEW, routed));
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(GReactNativeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(routed, opened.getData());
        // rnpage_p maps to the portrait activity and gmrn_u to GReactNativeActivityUn, each
        // passing the link on unchanged.
        for (Object[] link : new Object[][]{{"game://rnpage_p?id=4", GReactNativeActivityPortrait.class}, {"game://gmrn_u?x=1", GReactNativeActivityUn.class}}) {
            main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse((String) link[0])));
            opened = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), opened.getComponent().getClassName());
            assertEquals(link[0], opened.getData().toString());
        }
        // An unrouted host on the same scheme starts nothing.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://nopage?id=5")));
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // From an activity other than MainActivity even a routed link is ignored.
        sdk.onNewIntent(other, new Intent(Intent.ACTION_VIEW, routed));
        assertNull(shadowOf(other).getNextStartedActivity());

        // A launch intent that already holds a routed link is routed when initOnHomeActivity runs.
        Activity home = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, routed)).setup().get();
        sdk.initOnHomeActivity(home);
        assertEquals(GReactNativeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeLanguageSwitchesTheLocaleOfTheSdkScreens() {
        // The code "ja" becomes the SDK's current language, and an SDK screen built afterwards
        // must use Locale.JAPAN, that is ja_JP, not bare ja.
        sdk.changeLanguage(app, "ja");
        assertEquals("ja", ModuleManager.INSTANCE.getService(IMainInternalService.class).getCurrentLanguage());
        ByteWebActivity screen = Robolectric.buildActivity(ByteWebActivity.class).get();
        assertEquals(Locale.JAPAN, screen.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void guestLoginLogoutAndUnpaidBilling() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserInfoResult[] user = new UserInfoResult[1];
        IAccountCallback<UserInfoResult> callback = new IAccountCallback<UserInfoResult>() {
            @Override public void onSuccess(UserInfoResult result) { user[0] = result; }
            @Override public void onFailed(UserInfoResult result) { fail(); }
        };
        // Login completes before the call returns: isLogin and the open id are checked straight
        // after it.
        sdk.login(activity, callback);
        assertTrue(sdk.isLogin());
        assertNotNull(user[0].sdkOpenId);
        assertEquals(user[0].sdkOpenId, sdk.getSdkOpenId(app));
        // The web view module sees the same user id, and logout clears it there too.
        assertEquals(user[0].sdkOpenId, WebViewService.Companion.getBsdkUserInfo().getUserId());
        // Logout reuses the login callback, so it must not call onFailed.
        sdk.logout(app, callback);
        assertFalse(sdk.isLogin());
        assertNull(sdk.getSdkOpenId(app));
        assertNull(WebViewService.Companion.getBsdkUserInfo().getUserId());

        List<Integer> unpaid = new ArrayList<>();
        IPayCallback<RocketPayResult> pay = new IPayCallback<RocketPayResult>() {
            @Override public void onSuccess(RocketPayResult result) { fail(); }
            @Override public void onFailed(RocketPayResult result) { unpaid.add(result.code); }
        };
        // Pay, rewards and the product query must each fail, none succeeding.
        sdk.pay(activity, new RocketPayInfo(), pay);
        sdk.receiveRewards(app, new RocketPayInfo(), pay);
        sdk.queryProducts(List.of("gems"), new IQueryProductsCallback() {
            @Override public void onSuccess(List<RocketGoods> products) { fail(); }
            @Override public void onFailed(int code, String message) { unpaid.add(code); }
        });
        assertEquals(3, unpaid.size());
        // Three failures with one distinct code means all three codes are equal, and that code is
        // negative.
        assertEquals(1, unpaid.stream().distinct().count());
        assertTrue(unpaid.get(0) < 0);
    }

    @Test
    public void protocolFlagIsTrueOnceAfterItIsSet() {
        // The flag starts false, reads true once after "updateProtocolTag" is stored, and the next
        // check is false again, so a true result is used up by reading it.
        assertFalse(sdk.checkProtocolVersion());
        SpUtil.setSharedPreferences("updateProtocolTag", true, app);
        assertTrue(sdk.checkProtocolVersion());
        assertFalse(sdk.checkProtocolVersion());
    }
}
