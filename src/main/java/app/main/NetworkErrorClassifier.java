package app.main;

import java.io.IOException;

/** Sorts a failed request's throwable into the error type reported as the request's status. */
public class NetworkErrorClassifier {
    /**
     * 1 for a failure of the transport (an IOException anywhere in the cause chain), which gets
     * the stack attached; 0 for any other failure. outRemoteIp[0] is left for the caller, which
     * fills it with the remote IP.
     */
    public static int classify(Throwable throwable, String[] outRemoteIp) {
        // Stops when a throwable names itself as its cause, so that case cannot loop forever; a
        // null throwable gives 0.
        for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (t instanceof IOException) {
                return 1;
            }
        }
        return 0;
    }
}
