/*
 * Polls until the example game's init reports a result or a failure, each round advancing the main
 * looper's fake clock by fakeStepMs and then sleeping realSleepMs; an interrupt ends it early and
 * silently.
 */
package com.bytedance.ttgame.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.game.GameApp;

import java.time.Duration;

/** Runs the main looper until the example game's init has answered. */
public final class Init {
    public static void await(long fakeStepMs, long realSleepMs, int steps) {
        for (int i = 0; i < steps && GameApp.initResult == null && GameApp.initFailure == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(fakeStepMs));
            try {
                Thread.sleep(realSleepMs);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static void await() {
        // At most 600 rounds, about 30 seconds of real sleep.
        await(50, 50, 600);
    }
}
