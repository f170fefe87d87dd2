/*
 * Runs SDK start-up work from activity creation callbacks. The first created activity, and every
 * later creation of the activity named by mMainActivity, triggers initOnHomeActivity on the
 * IRocketApi service. For the main activity only, it also posts a call to NativeImpl.a with the
 * app context and, when the SDK config enables it, ends the launch trace. The callbacks other than
 * onActivityCreated do nothing.
 */
package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.bytedance.crash.nativecrash.NativeImpl;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.monitor.api.IMonitorService;
import com.bytedance.ttgame.rocketapi.IRocketApi;

public class LifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private static final String LAUNCH_TRACE_MODE = "gsdk_launch_trace";
    private String mMainActivity;
    /**
     * False until the first onActivityCreated, so the first activity of the process runs
     * initOnHomeActivity whatever its class.
     */
    private boolean init;

    public String getMainActivity() {
        return mMainActivity;
    }

    public void setMainActivity(String mainActivity) {
        this.mMainActivity = mainActivity;
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        // The home-activity setup can run more than once: a splash activity sets init on its
        // creation, and the main activity still matches by name later, so both creations call
        // initOnHomeActivity.
        if (!init || (mMainActivity != null && mMainActivity.equals(activity.getClass().getCanonicalName()))) {
            ModuleManager.INSTANCE.getService(IRocketApi.class).initOnHomeActivity(activity);
            init = true;
        }

        // The match uses the canonical name, so setMainActivity must be given the fully qualified
        // class name; while mMainActivity is null this block never runs.
        if (mMainActivity != null && mMainActivity.equals(activity.getClass().getCanonicalName())) {
            // Deferred to the next main-loop pass
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    NativeImpl.a(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                }
            });
            // The null check keeps a missing SDK config from throwing; the trace ends only when
            // openLaunchTrace is set, and the activity's canonical name is passed with it.
            if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null &&
                    ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().openLaunchTrace) {
                ModuleManager.INSTANCE.getService(IMonitorService.class).endTrace(LAUNCH_TRACE_MODE, activity.getClass().getCanonicalName(), 0L);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
