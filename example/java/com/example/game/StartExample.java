/*
 * Pumps the main looper in 50 ms steps for at most 30 seconds, sleeping 50 ms between steps, until
 * GameApp's init callback fills one of its fields; it then sets up MainActivity and prints the
 * result.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The start: the example game under Robolectric, with the game-server stand-in on 127.0.0.1:18765. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class StartExample {
    @Test
    public void start() {
        long end = System.currentTimeMillis() + 30_000;
        // Either field ends the wait. If the deadline passes first, both fields stay null and the
        // output reads "Init failed: null".
        while (GameApp.initResult == null && GameApp.initFailure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the test quietly, with nothing printed.
                return;
            }
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        if (GameApp.initResult != null) {
            System.out.println("InitResult did=" + GameApp.initResult.did + " code=" + GameApp.initResult.code);
        } else {
            System.out.println("Init failed: " + GameApp.initFailure);
        }
    }
}
