/*
 * Drives the example game's start against the local test server and checks what the SDK reports
 * afterwards. Init.await returns once GameApp has recorded either initResult or initFailure. The
 * tests then check the did, that device registration reached the server, the identity getters, and
 * that starting MainActivity sets up the home-activity part of the SDK.
 */
package com.bytedance.ttgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.support.Init;
import com.bytedance.ttgame.support.TestServer;
import com.example.game.GameApp;
import com.example.game.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The start of the example game through IRocketApi, with the game-server stand-in up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class InitTest {
    /**
     * Getting the server once for the class makes it available before any test's init sends
     * requests.
     */
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void initEndsInSuccessWithDidAndRepeatInitAnswersAtOnce() {
        Init.await();
        assertNull(GameApp.initFailure);
        assertNotNull(GameApp.initResult);
        assertFalse(GameApp.initResult.did.isEmpty());
        // Either form of the registration path counts, with or without the trailing slash.
        assertTrue(TestServer.get().requests().stream().anyMatch(r -> r.path().equals("/service/2/device_register")
                || r.path().equals("/service/2/device_register/")));
        InitResult[] again = new InitResult[1];
        IRocketApi sdk = ModuleManager.INSTANCE.getService(IRocketApi.class);
        // After a successful init, a repeat init must answer synchronously. again[0] is read right
        // after the call with no looper idling or waiting, so a deferred callback would leave it
        // null.
        sdk.init(RuntimeEnvironment.getApplication(), new InitCallback() {
            @Override public void onSuccess(InitResult result) { again[0] = result; }
            @Override public void onFailed(int code, String message) { }
        });
        assertEquals(GameApp.initResult.did, again[0].did);
    }

    @Test
    public void identityAnswersWhatInitSetUp() {
        Init.await();
        Application app = RuntimeEnvironment.getApplication();
        IRocketApi sdk = ModuleManager.INSTANCE.getService(IRocketApi.class);
        assertSame(GameApp.sdk, sdk);
        assertEquals(GameApp.initResult.did, sdk.getDeviceID(app));
        assertFalse(sdk.getInstallID(app).isEmpty());
        // The expected channel, channel op and version are fixed values of the example game's
        // setup, not values sent by the server.
        assertEquals("example", sdk.getChannel(app));
        assertEquals("bsdk", sdk.getChannelOp(app));
        assertEquals("1.0.0", sdk.getGSDKVersion());
        Map<String, String> basic = sdk.getBasicData(app);
        assertFalse(basic.isEmpty());
    }

    @Test
    public void mainActivityStartRunsInitOnHomeActivity() {
        Init.await();
        // setup() runs the activity through create, start and resume. idle() then drains what was
        // posted to the main looper, so the home-activity init has set WebViewService.logUtil and
        // requested the web whitelist.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(com.bytedance.ttgame.module.webview.WebViewService.logUtil);
        assertTrue(TestServer.get().requests().stream().anyMatch(r -> r.path().equals("/gsdk/web/whitelist")));
    }
}
