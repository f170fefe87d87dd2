// Stand-in for the maker's APM monitor logger: each call is kept in memory and printed as one line; no switch is on.
package app.wrapper_apm;

import org.json.JSONObject;

public final class MonitorLogger {
    public static boolean isSwitchOn(String key) {
        Recorder.add(MonitorLogger.class, "isSwitchOn", key);
        return false;
    }

    public static void log(String logType, JSONObject log) {
        Recorder.add(MonitorLogger.class, "log", logType, log);
    }

    public static void monitorEvent(String service, JSONObject category, JSONObject metric, JSONObject extra) {
        Recorder.add(MonitorLogger.class, "monitorEvent", service, category, metric, extra);
    }
}
