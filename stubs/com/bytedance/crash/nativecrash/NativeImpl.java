// Stand-in for the maker's native crash part: the call is kept in memory and printed as one line.
package com.bytedance.crash.nativecrash;

import android.content.Context;

import app.wrapper_apm.Recorder;

public final class NativeImpl {
    public static void a(Context context) {
        Recorder.add(NativeImpl.class, "a");
    }
}
