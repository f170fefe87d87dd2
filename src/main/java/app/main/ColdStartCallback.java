/*
 * Measures cold-start time once. On the first activity creation it reports the uptime elapsed
 * since SdkInitializer's start time, under "sn_app_launch"/"m_init" with type 1, through the GPM
 * service if one is registered. The AtomicBoolean allows a single report, and the next activity
 * creation unregisters this callback. All other lifecycle methods are empty.
 */
package app.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.gpm.api.IGPMService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class ColdStartCallback implements Application.ActivityLifecycleCallbacks {

    private final AtomicBoolean startedFlag = new AtomicBoolean(false);

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Once the report has been made, the next created activity removes this callback, so it
        // receives at most one further creation event.
        if (startedFlag.get()) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            return;
        }
        // compareAndSet lets exactly one caller win if two creations race past the get check.
        if (startedFlag.compareAndSet(false, true)) {
            try {
                IGPMService gpmService = ModuleManager.INSTANCE.getService(IGPMService.class);
                if (gpmService != null) {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("type", 1);
                    // Both values must come from the uptime clock; e.g. a start of 1000 and a
                    // current uptime of 3500 report 2500 ms.
                    gpmService.monitorCost("sn_app_launch", "m_init", SystemClock.uptimeMillis() - SdkInitializer.INSTANCE.getStartTime(), extra);
                }
            } catch (Throwable e) {
                // Any Throwable from the service lookup or the report is logged and swallowed, so
                // activity creation goes on.
                Timber.tag("gsdk_init").e(e, "StartLifecycleCallback failed");
            }
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }
}
