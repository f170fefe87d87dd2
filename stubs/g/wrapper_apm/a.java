// Stand-in for the maker's APM monitor entry (obfuscated name kept): each call is kept in memory and printed as one line.
package g.wrapper_apm;

import android.content.Context;

import app.wrapper_apm.Recorder;

public final class a {
    private static final a INSTANCE = new a();
    static volatile Context context;

    public static a a() {
        return INSTANCE;
    }

    public void a(Context c) {
        context = c;
        Recorder.add(a.class, "a", c);
    }

    public void a(dm config) {
        Recorder.add(a.class, "a", config);
    }
}
