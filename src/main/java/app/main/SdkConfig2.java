/*
 * Holds a process-wide mode, one of four STATE constants, defaulting to STATE_B. The mode sits in
 * a volatile field, so a read on any thread sees the latest set. The class also returns two fixed
 * strings. Marker is kept only in source, so setMode does not check its value at runtime.
 */
package app.main;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class SdkConfig2 {

    @Marker
    public static final int STATE_A = 0;

    @Marker
    public static final int STATE_B = 1;

    @Marker
    public static final int STATE_C = 2;

    @Marker
    public static final int STATE_D = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Marker {
    }

    private static volatile @Marker
    int mode = STATE_B;

    public static @Marker
    int getMode() {
        return mode;
    }

    public static void setMode(@Marker int mode) {
        SdkConfig2.mode = mode;
    }

    public static String getHash() {
        return "0793bd7d3627746af22d2f0b0c430f8a";
    }

    public static String getVersionCode() {
        return "0751130015138";
    }
}
