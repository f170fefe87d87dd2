// Stand-in for the maker's crash reporter: keeps params providers, tags, the filter and the stack supplier; each call, and each report (a reported crash, or with Java crash reporting on an uncaught one, which then goes on to the handler set before), is kept in memory and printed as one line; nothing is sent.
package g.wrapper_apm;

import android.content.Context;

import app.wrapper_apm.ApmDataCollector;
import app.wrapper_apm.NpthInfoSource;
import app.wrapper_apm.Recorder;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Npth {
    private static final Config CONFIG = new Config();
    static final Map<String, String> TAGS = new ConcurrentHashMap<>();
    private static final List<Object> PROVIDERS = new CopyOnWriteArrayList<>();
    static volatile Context appContext;
    private static volatile StackSupplier stackSupplier;
    private static volatile ReportFilter crashFilter;

    public static void addTags(Map<String, String> tags) {
        TAGS.putAll(tags);
        Recorder.add(Npth.class, "addTags", tags);
    }

    public static void addParamsProvider(ParamsProvider provider, ReportScope scope) {
        PROVIDERS.add(provider);
        Recorder.add(Npth.class, "addParamsProvider", provider.getParams(scope), scope);
    }

    public static void addParamsProvider(ApmDataCollector collector, ReportScope scope) {
        PROVIDERS.add(collector);
        Recorder.add(Npth.class, "addParamsProvider", collector, scope);
    }

    public static void reportCrash(String name, String reason, String stack) {
        Recorder.add(Npth.class, "reportCrash", name, reason, stack, params(ReportScope.CRASH), TAGS);
    }

    /** What a report carries: every provider's params, a later provider winning. */
    static Map<String, String> params(ReportScope scope) {
        Map<String, String> m = new TreeMap<>();
        for (Object p : PROVIDERS) {
            m.putAll(p instanceof ParamsProvider ? ((ParamsProvider) p).getParams(scope) : ((ApmDataCollector) p).collect(null));
        }
        return m;
    }

    public static void setStackProvider(StackSupplier supplier) {
        stackSupplier = supplier;
        Recorder.add(Npth.class, "setStackProvider", supplier);
    }

    public static void setCrashFilter(ReportFilter filter) {
        crashFilter = filter;
        Recorder.add(Npth.class, "setCrashFilter", filter);
    }

    public static Config getConfigManager() {
        return CONFIG;
    }

    public static void init(Context context, NpthInfoSource info, boolean javaCrash, boolean launchCrash,
                            boolean nativeCrash) {
        appContext = context;
        Recorder.add(Npth.class, "init", javaCrash, launchCrash, nativeCrash);
        if (javaCrash) {
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                try {
                    ReportFilter filter = crashFilter;
                    if (filter == null || filter.shouldReport(e, thread)) {
                        StackSupplier supplier = stackSupplier;
                        Recorder.add(Npth.class, "javaCrash", e, thread.getName(), params(ReportScope.CRASH), TAGS,
                                supplier != null ? supplier.getStack() : null);
                    }
                } catch (Throwable ignored) {
                    // a failing provider costs the report, never the crash's way on
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            });
        }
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
