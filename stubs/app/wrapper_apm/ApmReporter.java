// Stand-in for the maker's APM reporter: each call is kept in memory and printed as one line.
package app.wrapper_apm;

public final class ApmReporter {
    private static final ApmReporter INSTANCE = new ApmReporter();

    public static ApmReporter getInstance() {
        return INSTANCE;
    }

    public void report(String key, String value) {
        Recorder.add(ApmReporter.class, "report", key, value);
    }
}
