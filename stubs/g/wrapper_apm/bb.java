// Stand-in for the maker's log file upload (obfuscated name kept): each call is kept in memory and printed as one line.
package g.wrapper_apm;

import app.wrapper_apm.Recorder;

public final class bb {
    public static void a(String dir, long start, long end, String type, be callback, Object extra) {
        Recorder.add(bb.class, "a", dir, start, end, type, extra);
    }
}
