// Stand-in for the maker's cloud log collection (obfuscated name kept): the registered file collector is kept and printed as one line.
package app.main;

import app.wrapper_apm.Recorder;

public final class nv {
    private static volatile nz collector;

    public static void a(nz c) {
        collector = c;
        Recorder.add(nv.class, "a", c);
    }
}
