package app.main;

import timber.log.Timber;

/** The web screen's log lines, under one tag. */
public class LogHelper {
    /**
     * Same tag as EventReporter, so both show under one log filter.
     */
    private static final String TAG = "TT_WEBVIEW";

    public static void debug(String msg) {
        Timber.tag(TAG).d(msg);
    }

    public static void info(String msg) {
        Timber.tag(TAG).i(msg);
    }
}
