/*
 * Reports scheduler problems asynchronously. reportError builds a JSON record with the type, the
 * module "scheduler", the message and the pool index. A worker from AsyncTask.THREAD_POOL_EXECUTOR
 * then sends it under the event gsdk_scheduler_error to the SDK monitor log service and to
 * MonitorManager.
 */
package app.main;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.monitor.MonitorManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.ttnet.org.chromium.base.task.AsyncTask;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 调度器错误的异步上报
 */
class SchedulerErrorReporter {

    private static final String SCHEDULER_ERROR_EVENT = "gsdk_scheduler_error";
    /**
     * Values for the type argument of reportError.
     */
    static final int TYPE_SLOW_TASK = 0;
    static final int TYPE_REJECTED = 1;

    public SchedulerErrorReporter() {
    }

    void reportError(final int type, final String message, final int pool) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                // If the first send throws, the MonitorManager call is skipped as well; any
                // Throwable is only logged.
                try {
                    jsonObject.put("type", type);
                    jsonObject.put("module", "scheduler");
                    jsonObject.put("message", message);
                    jsonObject.put("pool", pool);

                    final ISdkMonitorLogService sdkLogService = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class);
                    sdkLogService.monitorCommonLog(SCHEDULER_ERROR_EVENT, jsonObject);

                    MonitorManager.INSTANCE.monitorCommonLog(SCHEDULER_ERROR_EVENT, jsonObject);
                } catch (Throwable t) {
                    Timber.tag("GScheduler").e(t, "commit error, ");
                }
            }
        });
    }
}
