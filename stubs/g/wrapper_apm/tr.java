// Stand-in for the maker's APM accessor (obfuscated name kept): gives the context the monitor was started with, null before.
package g.wrapper_apm;

import app.wrapper_apm.Recorder;

public final class tr {
    public static Object a() {
        Recorder.add(tr.class, "a");
        return a.context;
    }
}
