/*
 * Drives the SDK's web screen end to end under Robolectric. A service call only queues an Intent;
 * screen takes it from the shadow's started-activity queue, builds a ByteWebActivity from it and
 * records it so closeScreens can destroy it after the test. Page-side calls go through call, which
 * posts a JSON message to the NativeBridge JavaScript interface by reflection. Replies and events
 * are read back from the last JavaScript the WebView evaluated. start runs before each test and
 * waits for init and the URL allow-list.
 */
package com.bytedance.ttgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.bytedance.ttgame.module.webview.ByteWebActivity;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.support.Init;
import com.bytedance.ttgame.support.TestServer;
import com.example.game.GameApp;
import com.example.game.MainActivity;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.main.ByteWebFragment;
import app.main.UrlWhiteList;
import app.main.WebPageBridge;

/** The web screen a game opens through IWebViewService, and the page's calls into the SDK's JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class WebTest {
    /**
     * Served by the local test server, whose host the tests treat as allow-listed, while
     * other.test is the host they treat as not allowed.
     */
    private static final String PAGE = TestServer.URL + "/page";
    private MainActivity home;
    private IWebViewService web;
    private final List<ActivityController<ByteWebActivity>> screens = new ArrayList<>();

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** The SDK as the game joins it: init, then the home Activity, which starts the web module and fetches the allow-list. */
    @Before
    public void start() throws InterruptedException {
        Init.await();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Up to 200 rounds of idling and 20 ms sleeps, about four seconds, for the allow-list
        // fetch to fill the static field.
        for (int i = 0; i < 200 && UrlWhiteList.whiteList == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(UrlWhiteList.whiteList);
        web = GameApp.sdk.getComponent(IWebViewService.class);
    }

    /** Closes what a test left open: ActivityStack is process-wide and counts open screens. */
    @After
    public void closeScreens() {
        for (ActivityController<ByteWebActivity> c : screens) {
            // Tests destroy some screens themselves, and those are skipped.
            if (!c.get().isDestroyed()) {
                c.get().finish();
                // Robolectric does not destroy an Activity on finish, so the lifecycle is driven
                // down by hand.
                c.pause().stop().destroy();
            }
        }
    }

    /** Starts the screen the service asked for (the started-activity queue is shared by all contexts). */
    private ActivityController<ByteWebActivity> screen() {
        // Consumes the next queued Intent, so each call matches exactly one screen the service
        // started.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ByteWebActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, and the idle then lets work posted during them run.
        ActivityController<ByteWebActivity> c = Robolectric.buildActivity(ByteWebActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screens.add(c);
        return c;
    }

    private ActivityController<ByteWebActivity> open(String url) {
        web.showWebView(home, "Title", url);
        return screen();
    }

    private static WebView webView(Activity a) {
        ViewGroup root = a.findViewById(R.id.web_root);
        // Returns the first direct child of the root that is a WebView, or null if there is none.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView) {
                return (WebView) root.getChildAt(i);
            }
        }
        return null;
    }

    /** Calls the bridge as the page does and gives back what reached the page. */
    private static JSONObject call(WebView view, String func, JSONObject params) throws Exception {
        // The interface object is only typed as Object here, so postMessage is found and invoked
        // by reflection; the message carries func, params and the fixed callback id cb1 that
        // replies echo.
        Object entry = shadowOf(view).getJavascriptInterface("NativeBridge");
        entry.getClass().getMethod("postMessage", String.class).invoke(entry,
                new JSONObject().put("func", func).put("params", params).put("__callback_id", "cb1").toString());
        return message(view);
    }

    private static JSONObject message(WebView view) throws Exception {
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // Takes the text between the first opening bracket after the first && and the final
        // character, so a script like a && f({...}) yields the JSON object {...}.
        return new JSONObject(js.substring(js.indexOf('(', js.indexOf("&&")) + 1, js.length() - 1));
    }

    @Test
    public void showWebViewLoadsUrlWithCommonParamsOnlyForAllowListedHosts() {
        List<Integer> codes = new ArrayList<>();
        // The page's own aid=5 must be dropped and replaced, while a=1 stays first in the query.
        web.showWebView(home, "Title", PAGE + "?a=1&aid=5", r -> codes.add(r.getCode()));
        String loaded = shadowOf(webView(screen().get())).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(PAGE + "?a=1&"));
        assertTrue(loaded, loaded.contains("device_id=" + GameApp.initResult.did));
        assertTrue(loaded, loaded.contains("&aid=1807") && !loaded.contains("aid=5"));
        // A host outside the allow-list is loaded exactly as given, with no common parameters, and
        // the application context works as the caller too.
        web.showWebView(RuntimeEnvironment.getApplication(), "Title", "http://other.test/x");
        assertEquals("http://other.test/x", shadowOf(webView(screen().get())).getLastLoadedUrl());

        web.showWebView(home, "Title", "  ", r -> codes.add(r.getCode()));
        web.showWebView(home, "Title", "ftp://127.0.0.1/x", r -> codes.add(r.getCode()));
        web.showWebView(home, "Title", "https:// ", r -> codes.add(r.getCode()));
        // One callback per call, in order: the allow-listed page gives 0, a blank URL -140001, and
        // both a non-HTTP scheme and a blank host -140002; all must have run by the time of this
        // check.
        assertEquals(List.of(0, -140001, -140002, -140002), codes);
        // None of the rejected URLs queued a screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void closingTheLastScreenCallsTheExitCallback() {
        int[] exits = {0};
        // The exit callback is given with the first screen only.
        web.showWebViewWithCallback(home, "Title", PAGE, null, () -> exits[0]++);
        ActivityController<ByteWebActivity> first = screen();
        web.showWebView(home, "Title", PAGE + "?second");
        ActivityController<ByteWebActivity> second = screen();
        second.get().findViewById(R.id.btn_close).performClick();
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
        // Closing the newer screen while the first is still open must not call it.
        assertEquals(0, exits[0]);
        first.get().findViewById(R.id.btn_close).performClick();
        first.pause().stop().destroy();
        // Closing the last open screen calls it once.
        assertEquals(1, exits[0]);
    }

    @Test
    public void titleBarBackCloseAndHideFlag() {
        ActivityController<ByteWebActivity> c = open(PAGE);
        WebView view = webView(c.get());
        ShadowWebView shadow = shadowOf(view);
        // Page-load callbacks plus two history entries give the WebView a page to go back to,
        // which the back button's enabled state reflects.
        shadow.performSuccessfulPageLoadClientCallbacks();
        shadow.pushEntryToHistory(PAGE);
        shadow.pushEntryToHistory(PAGE + "/next");
        view.loadUrl(PAGE + "/next");
        shadowOf(Looper.getMainLooper()).idle();
        View back = c.get().findViewById(R.id.btn_back);
        assertTrue(back.isEnabled());
        back.performClick();
        // The click asks the WebView to go back exactly once.
        assertEquals(1, shadow.getGoBackInvocations());
        c.get().findViewById(R.id.btn_close).performClick();
        assertTrue(c.get().isFinishing());

        View bar = open(PAGE + "?hide_title_bar=1").get().findViewById(R.id.web_title);
        // The hide_title_bar=1 query collapses the title bar to zero height.
        assertEquals(0, bar.getLayoutParams().height);
    }

    @Test
    public void bridgeCallsFromAllowListedPagesOnly() throws Exception {
        ActivityController<ByteWebActivity> c = open(PAGE);
        WebView view = webView(c.get());
        JSONObject answer = call(view, "setTitle", new JSONObject().put("title", "From page"));
        // Replies echo the callback id and report code 1 on success.
        assertEquals("cb1", answer.getString("__callback_id"));
        assertEquals(1, answer.getJSONObject("__params").getInt("code"));
        assertEquals("From page", ((TextView) c.get().findViewById(R.id.tv_title)).getText().toString());

        View bottom = c.get().findViewById(R.id.web_bottom);
        assertEquals(1, call(view, "view.setNavBarInvisible", new JSONObject()).getJSONObject("__params").getInt("code"));
        // The bottom bar is slid down at once, and after 100 ms of looper time the page is told it
        // is no longer visible.
        assertTrue(bottom.getTranslationY() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        JSONObject event = message(view);
        assertEquals("view.onNavBarVisible", event.getString("__event_id"));
        assertFalse(event.getJSONObject("__params").getBoolean("visible"));

        assertEquals(1, call(view, "close", new JSONObject()).getJSONObject("__params").getInt("code"));
        assertTrue(c.get().isFinishing());

        ActivityController<ByteWebActivity> other = open("http://other.test/x");
        JSONObject refused = call(webView(other.get()), "setTitle", new JSONObject().put("title", "From page"));
        // A page outside the allow-list gets -1, and the title keeps the value the service was
        // called with.
        assertEquals(-1, refused.getJSONObject("__params").getInt("code"));
        assertEquals("Title", ((TextView) other.get().findViewById(R.id.tv_title)).getText().toString());
        // an allowed entry's dots match only dots
        WebView lookalike = webView(open("http://127x0x0x1/x").get());
        assertEquals(-1, call(lookalike, "setTitle", new JSONObject().put("title", "From page")).getJSONObject("__params").getInt("code"));
    }

    @Test
    public void pageCallsAfterTheScreenWasCollectedDoNothing() throws Exception {
        ActivityController<ByteWebActivity> c = open(PAGE);
        // The screen's first fragment holds the bridge, and reflection reaches the bridge's weak
        // controller reference.
        Fragment screen = c.get().getSupportFragmentManager().getFragments().get(0);
        Field bridge = ByteWebFragment.class.getDeclaredField("webBridge");
        Field controller = WebPageBridge.class.getDeclaredField("controllerRef");
        bridge.setAccessible(true);
        controller.setAccessible(true);
        ((WeakReference<?>) controller.get(bridge.get(screen))).clear(); // as the collector does
        // Each of these calls must still answer code 1 with no controller behind the reference.
        for (String func : List.of("view.setOrientation", "view.openByOutBrowser", "view.enableTitleBar", "view.enableNavBar",
                "view.setNavBarVisible", "view.setNavBarInvisible", "view.showEditor")) {
            assertEquals(func, 1, call(webView(c.get()), func, new JSONObject()).getJSONObject("__params").getInt("code"));
        }
    }

    @Test
    public void certificateErrorCancelsTheLoadEvenOnContinue() {
        WebView view = webView(open(PAGE).get());
        List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        };
        // A null error object is passed, and only the handler's answers are observed.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, handler, null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the positive button still ends with cancel and never with proceed.
        assertEquals(List.of("cancel"), answers);
    }

    /** Runs the main looper until the page has been sent the event, and gives back its params. */
    private static JSONObject event(WebView view, String id) throws Exception {
        // Polls the last evaluated script for the event id, up to 200 rounds of idling and 50 ms
        // sleeps, because these results arrive after the call's own reply.
        for (int i = 0; i < 200 && !shadowOf(view).getLastEvaluatedJavascript().contains(id); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        JSONObject message = message(view);
        assertEquals(id, message.getString("__event_id"));
        return message.getJSONObject("__params");
    }

    @Test
    public void networkDiagnosisAnswersTheAllowListedPageWithItsEvents() throws Exception {
        WebView view = webView(open(PAGE).get());
        JSONObject info = call(view, "getInfo", new JSONObject()).getJSONObject("__params");
        assertEquals(1, info.getInt("code"));
        // The page must see the same network type that the diagnose service reports.
        assertEquals(GameApp.sdk.getComponent(INetDiagnoseService.class).getNetworkType(view.getContext()),
                info.getJSONObject("data").getInt("networkType"));

        assertEquals(1, call(view, "pingMethod", new JSONObject().put("domain", "127.0.0.1").put("connectTimes", 2))
                .getJSONObject("__params").getInt("code"));
        JSONObject ping = event(view, "network.onPingResult");
        // Two attempts to the local host are expected to get both packets back.
        assertEquals(2, ping.getInt("receivedPacket"));
        assertEquals("127.0.0.1", ping.getString("domain"));
        call(view, "resolveHostName", new JSONObject().put("hostName", "localhost"));
        assertTrue(event(view, "network.onResolveHostNameResult").getJSONArray("addresses").toString().contains("127.0.0.1"));
        call(view, "downloadSpeed", new JSONObject().put("fileUrl", TestServer.URL + "/gsdk/netdiagnose/download"));
        // The server's download file is expected to report 256 KiB, that is 262144 bytes.
        assertEquals(256 * 1024, event(view, "network.onDownloadSpeedResult").getLong("fileSize"));

        // Without connectTimes here, or without a fileUrl on the next line, the call is answered
        // with code 0.
        assertEquals(0, call(view, "pingMethod", new JSONObject().put("domain", "127.0.0.1")).getJSONObject("__params").getInt("code"));
        assertEquals(0, call(view, "downloadSpeed", new JSONObject()).getJSONObject("__params").getInt("code"));
        WebView other = webView(open("http://other.test/x").get());
        // A page outside the allow-list is refused with -1 here too.
        assertEquals(-1, call(other, "getInfo", new JSONObject()).getJSONObject("__params").getInt("code"));
    }
}
