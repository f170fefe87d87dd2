package com.bytedance.ttgame;

import static org.junit.Assert.*;

import com.bytedance.ttgame.support.Init;
import com.example.game.GameApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** With the game-server stand-in down no did comes, and init fails once its timeout passes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class InitFailureTest {
    @Test
    public void initTimesOutWithoutServer() {
        Init.await(1000, 20, 60);
        assertNull(GameApp.initResult);
        assertNotNull(GameApp.initFailure);
        assertTrue(GameApp.initFailure, GameApp.initFailure.startsWith("-901002"));
    }
}
