// Stand-in for the maker's APM report calls (obfuscated name kept): each call is kept in memory and printed as one line.
package g.wrapper_apm;

import app.wrapper_apm.Recorder;

import org.json.JSONObject;

public final class b {
    public static void a(String logType, JSONObject log) {
        Recorder.add(b.class, "a", logType, log);
    }

    public static void a(long duration, long time, String url, String ip, String traceCode, int status,
                         JSONObject extra) {
        Recorder.add(b.class, "a", duration, time, url, ip, traceCode, status, extra);
    }

    public static void b(long duration, long time, String url, String ip, String traceCode, int status,
                         JSONObject extra) {
        Recorder.add(b.class, "b", duration, time, url, ip, traceCode, status, extra);
    }

    public static void a(String type, String key, float value) {
        Recorder.add(b.class, "a", type, key, value);
    }

    public static void a(String service, int status, JSONObject extra) {
        Recorder.add(b.class, "a", service, status, extra);
    }

    public static void a(String service, JSONObject category, JSONObject metric, JSONObject extra) {
        Recorder.add(b.class, "a", service, category, metric, extra);
    }
}
