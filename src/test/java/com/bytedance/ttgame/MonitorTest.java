/*
 * Checks, under Robolectric, that the example game's SDK start-up wires monitoring, crash
 * reporting, GPM cost, rate and scene reporting, the launch trace and the godzilla crash-portrait
 * check into one working whole. Most assertions read Recorder.calls, a shared list of recorded
 * call strings, which lines and last filter by substring. until and await poll that list while
 * draining the main looper, because much of the work is posted or runs on other threads. SDK state
 * lives for the whole JVM, so methods run in name order, and the a_ prefix puts the launch-trace
 * test first. gpm blocks until the app settings have been fetched before any GPM test calls into
 * the service.
 */
package com.bytedance.ttgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.frameworks.gpm.GPMMonitor;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService;
import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.module.gpm.GPMService;
import com.bytedance.ttgame.module.gpm.api.IGPMService;
import com.bytedance.ttgame.support.Init;
import com.bytedance.ttgame.support.TestServer;
import com.example.game.GameApp;
import com.example.game.MainActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import app.wrapper_apm.Recorder;
import timber.log.Timber;

/**
 * Monitoring, crash, GPM, launch trace and godzilla, as the example game's init joins them. The SDK initialises
 * once per JVM, with the first test's Application, so the launch trace (which needs that one's activity
 * callbacks) runs first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MonitorTest {
    /**
     * Gets the shared test server before any test runs, so requests made during SDK start-up and
     * in the tests have an endpoint.
     */
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /**
     * Returns every recorded call containing part, oldest first; returns an empty list when
     * nothing matches.
     */
    private static List<String> lines(String part) {
        // The stream runs while holding the list's monitor, so writers that lock the same list
        // cannot change it halfway through the copy.
        synchronized (Recorder.calls) {
            return Recorder.calls.stream().filter(c -> c.contains(part)).collect(Collectors.toList());
        }
    }

    /**
     * Serves both as the assertion that a matching call happened and as the way to read its
     * arguments: it fails with "no call with ..." when nothing matches and otherwise returns the
     * newest match.
     */
    private static String last(String part) {
        List<String> l = lines(part);
        assertFalse("no call with " + part, l.isEmpty());
        return l.get(l.size() - 1);
    }

    /**
     * Polls at most 200 times, draining the main looper and then sleeping 50 ms each round, so it
     * gives up after about 10 s without failing; the caller's next assertion reports the timeout.
     * If ok first holds on the third check, two idle-and-sleep rounds have run.
     */
    private static void until(BooleanSupplier ok) throws InterruptedException {
        for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Waits for a first match, then returns the newest one; if the wait timed out, last fails the
     * test.
     */
    private static String await(String part) throws InterruptedException {
        until(() -> !lines(part).isEmpty());
        return last(part);
    }

    /**
     * Checks the parts in order and stops at the first one missing, naming the whole line and that
     * part in the message.
     */
    private static void has(String line, String... parts) {
        for (String p : parts) assertTrue(line + " lacks " + p, line.contains(p));
    }

    @Test
    public void a_launchTraceStartsWithInitAndEndsWithTheMainActivity() {
        Init.await();
        last("LaunchTrace.startTrace()");
        // Counts the end calls made so far, so the assertions below measure only the calls this
        // test causes.
        int ends = lines("LaunchTrace.endTrace(").size();
        // A plain Activity must leave the trace open: the count is still unchanged after its full
        // setup.
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ends, lines("LaunchTrace.endTrace(").size());
        // Only MainActivity ends the trace, adding exactly one end call.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ends + 1, lines("LaunchTrace.endTrace(").size());
        // The end call carries the trace name, the activity class and 20000 as its arguments.
        last("LaunchTrace.endTrace(gsdk_launch_trace, com.example.game.MainActivity, 20000)");
    }

    @Test
    public void gameMonitorEventsReachBothMonitorsInPlace() throws Exception {
        Init.await();
        GameApp.sdk.monitorEvent("ev_app", new JSONObject("{\"m\":1}"), new JSONObject("{\"c\":2}"), new JSONObject("{\"x\":3}"));
        // The app monitor receives the JSON objects in a different order: the second argument
        // {"c":2} comes first, then {"m":1}, then {"x":3}.
        last("g.wrapper_apm.b.a(ev_app, {\"c\":2}, {\"m\":1}, {\"x\":3})");
        GameApp.sdk.sdkMonitorEvent("ev_sdk", new JSONObject("{\"m\":1}"), new JSONObject("{\"c\":2}"), new JSONObject("{\"x\":3}"));
        // The SDK monitor keeps the given order but adds an app_id field to the first object; the
        // other two pass unchanged.
        last("Monitor.monitorMetric(2292, ev_sdk, {\"m\":1,\"app_id\":\"1807\"}, {\"c\":2}, {\"x\":3})");
    }

    @Test
    public void moduleLoggerWritesTimberAndTheSdkMonitorDebugOnlyWhenSwitchedOn() {
        Init.await();
        // A copy-on-write list, because the tree may be called from any thread that logs while the
        // test reads it.
        List<String> timber = new CopyOnWriteArrayList<>();
        Timber.Tree tree = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                timber.add(tag + ": " + message);
            }
        };
        // The tree is planted only for these calls and uprooted before the assertions, so later
        // tests do not feed it.
        Timber.plant(tree);
        ISdkMonitorLogService service = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class);
        IModuleLogger log = service.newModuleLogger("shop_log");
        log.i("buy", "sword");
        // Logged while the debug switch is still off.
        log.d("dbg", "one");
        service.setModuleLoggerDebug(true);
        log.d("dbg", "two");
        service.setModuleLoggerDebug(false);
        Timber.uproot(tree);
        // Timber receives all three lines, including the debug "one" written with the switch off,
        // each formatted as "tag: event: e message: m".
        assertTrue(timber.containsAll(List.of("shop_log: event: buy message: sword", "shop_log: event: dbg message: one",
                "shop_log: event: dbg message: two")));
        // An info call goes to the SDK monitor log with logLevel INFO.
        last("monitorLog(2292, shop_log, {\"logLevel\":\"INFO\",\"event\":\"buy\",\"message\":\"sword\"})");
        // Of the two debug calls, only "two", written while the switch was on, reaches the SDK
        // monitor; "one" appears nowhere in the recorded calls.
        assertEquals(List.of("app.wrapper_sdk_monitor.MonitorService$Monitor.monitorLog(2292, shop_log, "
                + "{\"logLevel\":\"DEBUG\",\"event\":\"dbg\",\"message\":\"two\"})"), lines("\"event\":\"dbg\""));
    }

    /** Waits until the app settings (which list the modules GPM reports for) have reached GPMService. */
    private static IGPMService gpm() throws InterruptedException {
        Init.await();
        // The settings callback releases the latch; if it has not come within 10 s the assertion
        // fails.
        CountDownLatch got = new CountDownLatch(1);
        ModuleManager.INSTANCE.getService(IGsdkSettingsService.class).initAPPSettings(null)
                .requestAPPSettings(s -> got.countDown());
        assertTrue(got.await(10, TimeUnit.SECONDS));
        return ModuleManager.INSTANCE.getService(IGPMService.class);
    }

    @Test
    public void gpmCostCarriesTheStartDataOnceAndRatesReportSuccess() throws Exception {
        IGPMService gpm = gpm();
        gpm.monitorCostStart("load", "shop", "res", Map.of("map", "m1"));
        // Advances the main looper clock 120 ms between start and end, which is where the cost of
        // [120] asserted below comes from.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        gpm.monitorCostEnd("load", "shop", "res", Map.of("ok", "y"));
        // A second end with no new start reports nothing: the count below finds only the two lines
        // from the first end.
        gpm.monitorCostEnd("load", "shop", "res", Map.of("ok", "again"));
        // The scene is named module_scene, here shop + "_" + load, and the start's data ("map") is
        // merged with the end's ("ok").
        has(last("MonitorService$Monitor.monitorLog(2292, sdk_scene_report, {\"scene\":\"shop_load\""),
                "\"map\":\"m1\"", "\"ok\":\"y\"", "\"module_name\":\"shop\"", "\"cost\":[120]");
        assertEquals(2, lines("\"scene\":\"shop_load\"").size()); // app monitor and SDK monitor, once each
        // A new start with null data must not carry m1 over from the previous start and end pair.
        gpm.monitorCostStart("load", "shop", "res", null);
        gpm.monitorCostEnd("load", "shop", "res", null);
        assertFalse(last("b.a(sdk_scene_report, {\"scene\":\"shop_load\"").contains("m1"));
        gpm.monitorCostStart("load", "shop", "res", Map.of("map", "m2"));
        ((GPMService) gpm).monitorCostStage("load", "shop", "res");
        gpm.monitorCostEnd("load", "shop", "res", null);
        has(last("b.a(sdk_scene_report, {\"scene\":\"shop_load\""), "\"map\":\"m2\"");
        gpm.monitorRateSuccess("pay", "shop", Map.of("way", "card"));
        // A rate report carries its data and "success":1; the failed call below reports
        // "success":0.
        has(last("b.a(sdk_scene_report, {\"scene\":\"shop_pay\""), "\"way\":\"card\"", "\"success\":1");
        gpm.monitorRateFailed("pay", "shop", null);
        has(last("b.a(sdk_scene_report, {\"scene\":\"shop_pay\""), "\"success\":0");
        // Module "ads" and an empty scene name produce no report at all.
        gpm.monitorRateSuccess("pay", "ads", null);
        gpm.monitorRateSuccess("", "shop", null);
        assertTrue(lines("\"scene\":\"ads_pay\"").isEmpty() && lines("\"scene\":\"shop_\"").isEmpty());
        // Four lines: two rate calls, each recorded once by the app monitor and once by the SDK
        // monitor.
        assertEquals(4, lines("\"scene\":\"shop_pay\"").size());
    }

    @Test
    public void gpmScenesReachTheUploaderAndOnlyGameScenesTagCrashes() throws Exception {
        GPMService gpm = (GPMService) gpm();
        ICrashService crash = ModuleManager.INSTANCE.getService(ICrashService.class);
        gpm.logSceneStart("open", "shop", Map.of("k", 1));
        gpm.logSceneEnd("open", "shop");
        // logSceneStart and logSceneEnd give one sdk_scene report that carries the module, the
        // start data and "valid":1.
        has(last("b.a(sdk_scene, {\"scene\":\"shop_open\""), "\"module_name\":\"shop\"", "\"k\":1", "\"valid\":1");
        // The recorded crash call lists the name first, so reportCrash("r0", "n0", "s0") appears
        // as (n0, r0, s0); with no game scene running, it carries no scene= entry.
        crash.reportCrash("r0", "n0", "s0");
        assertFalse(last("Npth.reportCrash(n0, r0, s0").contains("scene="));
        // The game's engine reports its scenes to the native side on the game_scene channel.
        Method start = GPMMonitor.class.getDeclaredMethod("cxxLogSceneStart", String.class, String.class);
        Method end = GPMMonitor.class.getDeclaredMethod("cxxLogSceneEnd", String.class, String.class, boolean.class);
        start.setAccessible(true);
        end.setAccessible(true);
        // A start on the game_scene channel makes later crash reports carry scene=battle.
        start.invoke(null, "game_scene", "battle");
        crash.reportCrash("r1", "n1", "s1");
        has(last("Npth.reportCrash(n1, r1, s1"), "scene=battle");
        // Ending with false gives a game_scene report with "valid":0 and a duration in
        // milliseconds.
        end.invoke(null, "game_scene", "battle", false);
        has(last("MonitorService$Monitor.monitorLog(2292, game_scene, {\"scene\":\"battle\""), "\"valid\":0", "\"duration_ms\":");
        crash.reportCrash("r2", "n2", "s2");
        String after = last("Npth.reportCrash(n2, r2, s2");
        // After the scene ends, crashes still carry a scene= entry, but it no longer names battle.
        assertTrue(after, after.contains("scene=") && !after.contains("scene=battle"));
    }

    @Test
    public void crashReportsCarryTheCommonParamsAndTags() throws Exception {
        Init.await();
        // Waits for the crash recorder's init call, so reports below are not made before it is set
        // up.
        await("g.wrapper_apm.Npth.init(");
        ICrashService crash = ModuleManager.INSTANCE.getService(ICrashService.class);
        crash.addCustomParams(Map.of("player", "p1"));
        crash.addTags(Map.of("build", "beta"));
        crash.reportCrash("boom", "LuaError", "at main.lua:3");
        // Start-up common params (git_sha, sdkVersion) and the custom params share one map; the
        // tags are printed as a separate map.
        has(last("Npth.reportCrash(LuaError, boom, at main.lua:3, {"), "git_sha=974dc7d", "sdkVersion=", "player=p1",
                "{build=beta}");
        // Counts uploads before the next two reports, so only their effect is measured.
        int uploads = lines("UploadManager.upload(").size();
        // This call, with empty strings and nulls, adds no upload; only the n5 call below adds
        // one, as the last assertion checks.
        crash.reportCrash("", null, "", null, null);
        crash.reportCrash("n5", null, "s5", Map.of("f", "1"), Map.of("c", "2"));
        // Per-call filters and custom maps show up as JSON, and the params and tags added earlier
        // are still attached.
        has(await("\"name\":\"n5\""), "\"filters\":{\"f\":\"1\"}", "\"custom\":{\"c\":\"2\"}", "player=p1", "{build=beta}");
        assertEquals(uploads + 1, lines("UploadManager.upload(").size());
    }

    @Test
    public void uncaughtCrashIsReportedWithParamsTagsSceneAndScriptStackThenReachesTheGame() throws Exception {
        Init.await();
        await("g.wrapper_apm.Npth.init(");
        ICrashService crash = ModuleManager.INSTANCE.getService(ICrashService.class);
        crash.addCustomParams(Map.of("level", "7"));
        crash.addTags(Map.of("mode", "pvp"));
        crash.addSceneTag("arena");
        // The script callback's name and stack become crash_name and crash_data in the Java crash
        // record.
        crash.setScriptStackCallback(new ICrashService.IScriptCallback() {
            @Override public String getCrashReason() { return "nil value"; }
            @Override public String getCrashName() { return "LuaError"; }
            @Override public String getCrashStack() { return "arena.lua:9"; }
        });
        // An uncaught exception on a named thread goes to the default handler on that thread
        // before the thread ends, so after join the record is already there.
        Thread t = new Thread(() -> {
            throw new IllegalStateException("arena broke");
        }, "game-loop");
        t.start();
        t.join();
        // The crash is recorded exactly once.
        assertEquals(1, lines("Npth.javaCrash(java.lang.IllegalStateException: arena broke").size());
        has(last("Npth.javaCrash("), "IllegalStateException: arena broke, game-loop", "level=7", "scene=arena", "mode=pvp",
                "\"crash_name\":\"LuaError\"", "\"crash_data\":\"arena.lua:9\"");
        // After reporting, the exception is still passed on to the game's own handler, which keeps
        // it in GameApp.lastCrash.
        assertEquals("arena broke", GameApp.lastCrash.getMessage());
    }

    @Test
    public void godzillaReportsACrashMatchingAPortraitFromTheSdkSettings() throws Exception {
        Init.await();
        // Waits until the fetched settings, which contain the portraits, have been logged; the
        // backslashes match the escaped quotes as they appear in the recorded text.
        await("fetched config : {\\\"portraits\\\"");
        // Both threads throw the same exception and differ only in name; only the gz-render crash
        // matches a portrait.
        for (String name : new String[] {"gz-ui", "gz-render"}) {
            Thread t = new Thread(() -> {
                throw new RuntimeException("draw", new IllegalStateException("bad texture"));
            }, name);
            t.start();
            t.join();
        }
        // The hit goes out as an AppLog event to the server stand-in.
        Supplier<List<String>> hits = () -> TestServer.get().events().stream()
                .filter(e -> e.toString().contains("\"mgame_godzilla_hit_crash_portrait_result\""))
                .map(e -> e.getAsJsonObject("params").get("crash_msg").getAsString()).collect(Collectors.toList());
        // Polls until at least one hit has arrived, then requires exactly one.
        until(() -> !hits.get().isEmpty());
        assertEquals(1, hits.get().size());
        has(hits.get().get(0), "threadName=gz-render", "message=texture");
    }
}
