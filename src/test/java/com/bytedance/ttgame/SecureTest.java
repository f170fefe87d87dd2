/*
 * Tests game protection, packet upload, the captcha, the emulator check and the app state mostly
 * through log output: ShadowLog is redirected into LOG, and the "I/gp:" lines in it are searched.
 * secure() waits until start-up's emulator check has a result and a protection report has been
 * logged. ask calls isEmulator through the Channel and waits for its answer. The emulator tests
 * set the Build fingerprint and count server requests to /gsdk/device/emulator; the fallback test
 * blocks the I/O executor and stops the TestServer, starting it again and releasing the executor
 * in finally.
 */
package com.bytedance.ttgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.ttgame.channel.Channel;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.secure.api.PopCheckCodeCallback;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.main.ExecutorManager;
import app.wrapper_apm.Recorder;

/** Game protection, its packets, the captcha, the emulator check and the app state, as the example game joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class SecureTest {
    /** Every Log line of the run: the native stand-in logs under "gp"; GameProtect starts once per JVM. */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    @BeforeClass
    public static void server() {
        TestServer.get();
        // The PrintStream flushes on every write, so log() sees each line as soon as it is logged.
        ShadowLog.stream = new PrintStream(LOG, true);
    }

    /**
     * Returns everything logged since the class started; tests that need only their own lines cut
     * from a saved offset.
     */
    private static String log() {
        return LOG.toString();
    }

    /**
     * Like a polling loop of at most 200 rounds (about 10 s), but it advances the looper clock 50
     * ms each round, so delayed posts also run; an interrupt ends the wait early.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The SDK initialised and its start-up emulator check answered. */
    private static ISecureService secure() {
        Init.await();
        ISecureService secure = GameApp.sdk.getComponent(ISecureService.class);
        // A result of -1 means the start-up check has not answered yet.
        waitFor(() -> secure.getIsEmulatorResult() != -1 && log().contains("I/gp: report "));
        shadowOf(Looper.getMainLooper()).idle();
        return secure;
    }

    private static String ask() {
        AtomicReference<String> answer = new AtomicReference<>();
        ((Channel) GameApp.sdk).isEmulator(new IEmulatorCallback<Boolean>() {
            @Override public void onSuccess(Boolean emulator, String type) { answer.set(emulator + " " + type); }
            @Override public void onFailed(int code, String message) { answer.set("failed " + code); }
        });
        // Waits until either callback has set the answer; it is still null if that takes longer
        // than the wait.
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /**
     * Counts all recorded requests to the emulator path.
     */
    private static long serverAsks() {
        return TestServer.get().requests().stream().filter(r -> r.path().equals("/gsdk/device/emulator")).count();
    }

    @Test
    public void initStartsProtectionAndPassesItDeviceUserAndSessionData() {
        ISecureService secure = secure();
        assertTrue(log().contains("I/gp: config app=1807 flavor=g_sdk region=2"));
        // At first, the device info carries the did from the init result; after setParams, it
        // carries the account value.
        assertTrue(log().contains("I/gp: device info " + GameApp.initResult.did));
        secure.setParams("acc-1", "key-1");
        secure.setUserInfo(1, "login", "42");
        secure.setSession("sess-1");
        secure.reportNow("pay");
        String log = log();
        assertTrue(log.contains("I/gp: device info acc-1"));
        assertTrue(log.contains("project=42 openid=login"));
        // .* does not cross line ends, so group 1 holds only the rest of the report line after
        // custom=.
        Matcher report = Pattern.compile("report pay app=1807 region=2 session=sess-1 params=.*acc-1.* custom=(.*)").matcher(log);
        assertTrue(log, report.find());
        assertTrue(report.group(1).contains("app_id=1782") && report.group(1).contains("official_package="));
    }

    @Test
    public void emulatorAnswersFromClientWithoutAskingServer() throws InterruptedException {
        ISecureService secure = secure();
        // With a fingerprint starting with generic, the client check answers "true generic" by
        // itself.
        ShadowBuild.setFingerprint("generic/x86/x86:11/user");
        long asked = serverAsks();
        assertEquals("true generic", ask());
        // Advances the clock 3 s and sleeps, giving any server request time to go out; the count
        // must stay the same.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(500);
        assertEquals(asked, serverAsks());
        assertEquals(1, secure.getIsEmulatorResult());
        assertEquals("generic", secure.getEmulatorType());
    }

    @Test
    public void emulatorFallsBackToServerWhenClientIsLateAndKeepsItsVerdict() {
        ISecureService secure = secure();
        ShadowBuild.setFingerprint("generic/x86/x86:11/user");
        // The client check runs on the I/O pool: kept busy, the check misses its 2 s.
        CountDownLatch hold = new CountDownLatch(1);
        // Fills executor 1 with availableProcessors + 2 tasks that wait on hold.
        ExecutorService io = ExecutorManager.getInstance().getExecutor(1);
        for (int i = 0; i < Runtime.getRuntime().availableProcessors() + 2; i++) {
            io.execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        try {
            // With the server stopped and the client check late, the answer fails with -3000.
            TestServer.stop();
            assertEquals("failed -3000", ask());
            // Once the server is back, its verdict is used and stored in the service.
            TestServer.get();
            assertEquals("true serverResult", ask());
            assertEquals(1, secure.getIsEmulatorResult());
            assertEquals("serverResult", secure.getEmulatorType());
            TestServer.stop();
            assertEquals("true serverResult", ask()); // the verdict kept under is_emulator
        } finally {
            // Releases the blocked tasks and starts the server again even if an assertion failed,
            // so later tests have both.
            hold.countDown();
            TestServer.get();
        }
    }

    /**
     * Counts the recorded device_is_emulator_all events whose status is 0.
     */
    private static long emulatorSuccessReports() {
        synchronized (Recorder.calls) {
            return Recorder.calls.stream().filter(c -> c.startsWith(
                    "app.wrapper_apm.MonitorLogger.monitorEvent(device_is_emulator_all, {\"status\":0")).count();
        }
    }

    @Test
    public void serverCheckWithoutCallbackIsStillReported() {
        secure();
        long before = emulatorSuccessReports();
        // A check with a null callback still reports its result.
        ModuleManager.INSTANCE.getService(IMainInternalService.class).isEmulator(null);
        waitFor(() -> emulatorSuccessReports() > before);
        // Exactly one new success event, not more.
        assertEquals(before + 1, emulatorSuccessReports());
    }

    @Test
    public void packetCodesMapToSecureErrors() {
        ISecureService secure = secure();
        // null gives -231001, an empty array -231002 and 65537 bytes -231003.
        assertEquals(-231001, secure.uploadPacketData(null));
        assertEquals(-231002, secure.uploadPacketData(new byte[0]));
        assertEquals(-231003, secure.uploadPacketData(new byte[65537]));
        // The first valid packet is accepted with 0; a second one before it is read gives -231004,
        // and the stored data is still the first.
        assertEquals(0, secure.uploadPacketData("p1".getBytes()));
        assertEquals(-231004, secure.uploadPacketData("p2".getBytes()));
        assertArrayEquals("p1".getBytes(), secure.getGPPacketData());
        // Text containing a zero byte is refused with -239999.
        assertEquals(-239999, secure.uploadPacketText(new byte[] {'a', 0}));
    }

    @Test
    public void captchaAnswersTheCallbackWithTheStandInsAnswer() throws InterruptedException {
        ISecureService secure = secure();
        // Only created, not started or resumed, so the dialog is shown on a created activity.
        Activity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        String[] got = new String[1];
        secure.popCheckCode(activity, "h-1", "smid-1", 2, new PopCheckCodeCallback() {
            @Override public void dialogOnReady() { got[0] = "ready"; }
            @Override public void dialogOnClose(int code) { got[0] = "close"; }
            @Override public void dialogOnError(String message) { got[0] = message; }
            @Override public void dialogOnResult(boolean passed, String result) { got[0] = "result"; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Every callback method writes into got[0]; the value must mention smid-1.
        assertTrue(got[0], got[0].contains("smid smid-1"));
        // asked from a worker and released while the dialog is open: its later answer reaches no one
        Thread worker = new Thread(() -> secure.popCheckCode(activity, "h-2", "smid-2", 2, new PopCheckCodeCallback() {
            @Override public void dialogOnReady() { }
            @Override public void dialogOnClose(int code) { }
            @Override public void dialogOnError(String message) { got[0] = message; }
            @Override public void dialogOnResult(boolean passed, String result) { }
        }));
        worker.start();
        worker.join();
        secure.onRelease();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(got[0], got[0].contains("smid-2"));
    }

    @Test
    public void appStateGoesToBackgroundAndBack() {
        secure();
        // Android starts the manifest's lifecycle provider with the process; Robolectric on first use.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.bytedance.ttgame.main.lifecycle-process");
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        // Saves the current log length, so only lines from this test are searched.
        int from = log().length();
        activity.pause().stop();
        // Advances the clock 1 s, so a background notification posted after a delay has time to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        String after = log().substring(from);
        int background = after.indexOf("I/gp: app state background");
        // The foreground line must appear after the background line, not merely somewhere in the
        // log.
        assertTrue(after, background >= 0 && after.indexOf("I/gp: app state foreground", background) > 0);
        // Takes the activity through destroy, so it does not stay running into later tests.
        activity.pause().stop().destroy();
    }
}
