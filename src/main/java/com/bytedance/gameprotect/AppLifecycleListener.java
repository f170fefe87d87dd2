/*
 * Reports whether the app is in the foreground by observing ProcessLifecycleOwner. That owner
 * sends ON_START when the first activity starts and ON_STOP after the last one stops, and these
 * become states 1 and 0 for ProtectInfoReporter.reportAppState. No state is reported until
 * registerObserver has run.
 */
package com.bytedance.gameprotect;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.main.ThreadPoster;

public class AppLifecycleListener implements LifecycleObserver {

    public static void registerObserver() {
        // The addObserver call is deferred through ThreadPoster.post rather than made on the
        // caller's thread.
        ThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
            }
        });
    }
    /**
     * 应用回到前台回调
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        ProtectInfoReporter.reportAppState(1);
    }

    /**
     * 应用移动到后台回调
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        ProtectInfoReporter.reportAppState(0);
    }

}
