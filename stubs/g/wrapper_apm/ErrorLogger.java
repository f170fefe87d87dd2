// Stand-in for the maker's crash reporter error log: each call is kept in memory and printed as one line.
package g.wrapper_apm;

import app.wrapper_apm.Recorder;

public final class ErrorLogger {
    public static void logError(Throwable t) {
        Recorder.add(ErrorLogger.class, "logError", t);
    }
}
