/*
 * Every event is first logged as a warning, so it appears even without the monitor service. When
 * that service is present, the event is also sent under one log type, and a JSON failure is only
 * logged.
 */
package app.main;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;

import org.json.JSONObject;

import timber.log.Timber;

/** Sends the web screen's events to the SDK monitor as {"event": type, "message": detail}. */
public class EventReporter {
    public static void report(EventType type, String message) {
        Timber.tag("TT_WEBVIEW").w("event %s: %s", type, message);
        ISdkMonitorLogService monitor = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class);
        if (monitor == null) {
            return;
        }
        try {
            // putOpt leaves "message" out when it is null, and a JSONException from put lands in
            // the catch below.
            monitor.monitorCommonLog("tt_webview_event", new JSONObject().put("event", type.name()).putOpt("message", message));
        } catch (Exception e) {
            Timber.tag("TT_WEBVIEW").w(e);
        }
    }
}
