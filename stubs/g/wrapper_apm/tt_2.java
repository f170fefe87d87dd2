// Stand-in for the maker's APM duration calls (obfuscated name kept): each call is kept in memory and printed as one line.
package g.wrapper_apm;

import app.wrapper_apm.Recorder;

import org.json.JSONObject;

public final class tt_2 {
    public static void a(String service, JSONObject duration, JSONObject extra) {
        Recorder.add(tt_2.class, "a", service, duration, extra);
    }

    public static void a(String service, int status, JSONObject duration, JSONObject extra) {
        Recorder.add(tt_2.class, "a", service, status, duration, extra);
    }
}
