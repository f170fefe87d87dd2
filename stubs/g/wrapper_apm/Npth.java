// Stand-in for the maker's crash reporter: each call is kept in memory and printed as one line; nothing is caught or sent.
package g.wrapper_apm;

import android.content.Context;

import app.wrapper_apm.ApmDataCollector;
import app.wrapper_apm.NpthInfoSource;
import app.wrapper_apm.Recorder;

import java.util.Map;

public final class Npth {
    private static final Config CONFIG = new Config();
    static volatile Context appContext;

    public static void addTags(Map<String, String> tags) {
        Recorder.add(Npth.class, "addTags", tags);
    }

    public static void addParamsProvider(ParamsProvider provider, ReportScope scope) {
        Recorder.add(Npth.class, "addParamsProvider", provider.getParams(scope), scope);
    }

    public static void addParamsProvider(ApmDataCollector collector, ReportScope scope) {
        Recorder.add(Npth.class, "addParamsProvider", collector, scope);
    }

    public static void reportCrash(String name, String reason, String stack) {
        Recorder.add(Npth.class, "reportCrash", name, reason, stack);
    }

    public static void setStackProvider(StackSupplier supplier) {
        Recorder.add(Npth.class, "setStackProvider", supplier);
    }

    public static void setCrashFilter(ReportFilter filter) {
        Recorder.add(Npth.class, "setCrashFilter", filter);
    }

    public static Config getConfigManager() {
        return CONFIG;
    }

    public static void init(Context context, NpthInfoSource info, boolean javaCrash, boolean launchCrash,
                            boolean nativeCrash) {
        appContext = context;
        Recorder.add(Npth.class, "init", javaCrash, launchCrash, nativeCrash);
    }

    public static void setParam(int id, String value) {
        Recorder.add(Npth.class, "setParam", id, value);
    }

    /** Upload addresses. */
    public static final class Config {
        public void setJavaCrashUrl(String url) {
            Recorder.add(Config.class, "setJavaCrashUrl", url);
        }

        public void setLaunchCrashUrl(String url) {
            Recorder.add(Config.class, "setLaunchCrashUrl", url);
        }

        public void setNativeCrashUrl(String url) {
            Recorder.add(Config.class, "setNativeCrashUrl", url);
        }
    }
}
