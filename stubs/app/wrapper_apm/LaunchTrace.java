// Stand-in for the maker's APM launch trace: each call is kept in memory and printed as one line.
package app.wrapper_apm;

public final class LaunchTrace {
    public static void startTrace() {
        Recorder.add(LaunchTrace.class, "startTrace");
    }

    public static void startSpan(String module, String task) {
        Recorder.add(LaunchTrace.class, "startSpan", module, task);
    }

    public static void endSpan(String module, String task) {
        Recorder.add(LaunchTrace.class, "endSpan", module, task);
    }

    public static void endTrace(String launchMode, String activity, long maxTimeMs) {
        Recorder.add(LaunchTrace.class, "endTrace", launchMode, activity, maxTimeMs);
    }

    public static void cancelTrace() {
        Recorder.add(LaunchTrace.class, "cancelTrace");
    }
}
