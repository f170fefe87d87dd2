// Stand-in for the maker's APM state: the in-memory APM is always there and ready.
package app.wrapper_apm;

public final class ApmState {
    public static boolean isAvailable() {
        Recorder.add(ApmState.class, "isAvailable");
        return true;
    }

    public static boolean isReady() {
        Recorder.add(ApmState.class, "isReady");
        return true;
    }
}
