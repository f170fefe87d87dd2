// Stand-in for the maker's monitor logger: each call is kept in memory and printed as one line.
package g.wrapper_apm;

import app.wrapper_apm.Recorder;

import org.json.JSONObject;

public final class MonitorLogger {
    public static void monitorEvent(String service, JSONObject category, JSONObject metric, JSONObject extra) {
        Recorder.add(MonitorLogger.class, "monitorEvent", service, category, metric, extra);
    }

    public static void logEvent(String service, JSONObject category, JSONObject metric, JSONObject extra) {
        Recorder.add(MonitorLogger.class, "logEvent", service, category, metric, extra);
    }
}
