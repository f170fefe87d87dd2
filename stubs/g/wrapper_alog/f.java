// Stand-in for the maker's file logger (obfuscated name kept): each call is kept in memory and printed as one line; no file is written.
package g.wrapper_alog;

import app.wrapper_apm.Recorder;

import java.util.Collections;
import java.util.List;

public final class f {
    public static boolean a(g config) {
        Recorder.add(f.class, "a", config);
        return true;
    }

    public static void a(boolean v) {
        Recorder.add(f.class, "a", v);
    }

    public static void b(String tag, String msg) {
        Recorder.add(f.class, "b", tag, msg);
    }

    public static void c(String tag, String msg) {
        Recorder.add(f.class, "c", tag, msg);
    }

    public static void d(String tag, String msg) {
        Recorder.add(f.class, "d", tag, msg);
    }

    public static void e(String tag, String msg) {
        Recorder.add(f.class, "e", tag, msg);
    }

    public static void d() {
        Recorder.add(f.class, "d");
    }

    public static List<String> a(long start, long end) {
        Recorder.add(f.class, "a", start, end);
        return Collections.emptyList();
    }
}
