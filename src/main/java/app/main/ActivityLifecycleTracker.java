/*
 * Forwards activity lifecycle events to AppLogParams and keeps a count of live activities. Each
 * created activity adds one and each destroyed activity removes one. When the count drops back to
 * zero, onAllActivitiesDestroyed fires. Resuming the activity whose canonical class name equals
 * the configured main activity name sends a "frontend" launch log through SdkInitializer.
 */
package app.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bytedance.ttgame.main.internal.init.SdkCoreData;

import app.wrapper_applog.AppLogParams;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Created minus destroyed activities; not synchronized, since Android delivers these callbacks
     * on the main thread.
     */
    private int activityCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppLogParams.onActivityCreated(activity);
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppLogParams.onResume(activity);
        // Without a loaded config the name is empty, which matches no activity, so no launch log
        // is sent.
        if (getMainActivityName().equals(activity.getClass().getCanonicalName())) {
            SdkInitializer.INSTANCE.sendLaunchLog("frontend");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AppLogParams.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
        if (activityCount == 0) {
            AppLogParams.onAllActivitiesDestroyed();
        }
    }

    private String getMainActivityName() {
        if (SdkCoreData.getInstance().getConfig() == null) {
            return "";
        }
        return SdkCoreData.getInstance().getConfig().mainActivityName;
    }
}
