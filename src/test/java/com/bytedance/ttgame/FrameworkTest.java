/*
 * Checks three pieces of shared infrastructure under Robolectric: service lookup through the
 * ModuleManager singleton, the kinds of executor that ExecutorManager hands out, and the language
 * helpers alongside the SDK's changeLanguage. Every test reaches these only through static
 * singletons. State such as the saved language tag therefore carries from one call to the next
 * within a test.
 */
package com.bytedance.ttgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.rocketapi.IRocketApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.main.ExecutorManager;
import app.main.LanguageUtil;

/** The module framework, the executors and the language switch. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Test
    public void moduleManagerGivesOneInstancePerInterfaceAndNullForUnknown() {
        // A second lookup must return the very same object, so services are kept per interface. An
        // interface with no implementation, Runnable here, gives null rather than throwing.
        IRocketApi first = ModuleManager.INSTANCE.getService(IRocketApi.class);
        assertNotNull(first);
        assertSame(first, ModuleManager.INSTANCE.getService(IRocketApi.class));
        assertNotNull(ModuleManager.INSTANCE.getService(IMainInternalService.class));
        assertNull(ModuleManager.INSTANCE.getService(Runnable.class));
    }

    @Test
    public void executorsRunOnTheirThreads() throws Exception {
        ExecutorManager manager = ExecutorManager.getInstance();
        Thread main = Thread.currentThread();
        // Types 0 and 1 must run the task on a thread other than the caller's. The thread is
        // caught in a one-element array because a lambda can only write through an effectively
        // final holder.
        for (int type = 0; type <= 1; type++) {
            Thread[] ran = new Thread[1];
            CountDownLatch done = new CountDownLatch(1);
            manager.getExecutor(type).execute(() -> { ran[0] = Thread.currentThread(); done.countDown(); });
            assertTrue(done.await(5, TimeUnit.SECONDS));
            assertNotSame(main, ran[0]);
        }
        // Twenty tasks given to type 2 in order must finish in that order, which holds only if
        // that executor runs one task at a time. The list is synchronized because the tasks add to
        // it from a worker thread.
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch serial = new CountDownLatch(20);
        for (int i = 0; i < 20; i++) {
            int n = i;
            manager.getExecutor(2).execute(() -> { order.add(n); serial.countDown(); });
        }
        assertTrue(serial.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 20; i++) assertEquals(i, (int) order.get(i));
        // Types 3 and 4 hand the task to the main looper, which Robolectric keeps paused. Nothing
        // runs until idle() drains the queue, and then the task must have run on the main looper's
        // thread.
        for (int type = 3; type <= 4; type++) {
            Thread[] ran = new Thread[1];
            manager.getExecutor(type).execute(() -> ran[0] = Thread.currentThread());
            new android.os.Handler(Looper.getMainLooper()).post(() -> { });
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(Looper.getMainLooper().getThread(), ran[0]);
        }
        CountDownLatch due = new CountDownLatch(1);
        long start = System.currentTimeMillis();
        manager.getScheduledExecutor().schedule(due::countDown, 200, TimeUnit.MILLISECONDS);
        assertTrue(due.await(5, TimeUnit.SECONDS));
        // The task is scheduled for 200 ms, but only 150 ms is required, which leaves slack for
        // timer granularity.
        assertTrue(System.currentTimeMillis() - start >= 150);
    }

    @Test
    public void languageTagChangesResourcesAndIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        LanguageUtil.applyLanguageTag(context, "ja");
        assertEquals(Locale.JAPANESE.getLanguage(), context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The configuration is forced to English so the next assertion can pass only if
        // applySavedLanguage restores the "ja" tag that applyLanguageTag stored.
        context.getResources().getConfiguration().setLocale(Locale.ENGLISH);
        LanguageUtil.applySavedLanguage(context);
        assertEquals("ja", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        IMainInternalService main = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        // A change made through the public API must show through the internal service, and the tag
        // "zh-Hans" must then resolve to exactly Locale.SIMPLIFIED_CHINESE.
        ModuleManager.INSTANCE.getService(IRocketApi.class).changeLanguage(context, "zh-Hans");
        assertEquals("zh-Hans", main.getCurrentLanguage());
        LanguageUtil.applyLanguageTag(context, main.getCurrentLanguage());
        assertEquals(Locale.SIMPLIFIED_CHINESE, context.getResources().getConfiguration().getLocales().get(0));
    }
}
