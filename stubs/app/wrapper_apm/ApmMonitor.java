// Stand-in for the maker's APM monitor: each call is kept in memory and printed as one line.
package app.wrapper_apm;

public final class ApmMonitor {
    public static void reportThreadCount(String scene) {
        Recorder.add(ApmMonitor.class, "reportThreadCount", scene);
    }

    public static void startCollectCurrent(String scene) {
        Recorder.add(ApmMonitor.class, "startCollectCurrent", scene);
    }

    public static void stopCollectCurrent(String scene) {
        Recorder.add(ApmMonitor.class, "stopCollectCurrent", scene);
    }

    public static void registerSdk(int aid, String name) {
        Recorder.add(ApmMonitor.class, "registerSdk", aid, name);
    }

    public static void addUserDataProvider(UserDataProvider provider, ReportType type) {
        Recorder.add(ApmMonitor.class, "addUserDataProvider", provider, type);
    }
}
