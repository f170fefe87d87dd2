// Stand-in for the maker's SDK monitor: each call is kept in memory and printed as one line; no log type is switched on.
package app.wrapper_sdk_monitor;

import android.content.Context;

import app.wrapper_apm.Recorder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class MonitorService {
    private static final Map<String, Monitor> MONITORS = new ConcurrentHashMap<>();

    public static void setConfigUrls(String appId, List<String> urls) {
        Recorder.add(MonitorService.class, "setConfigUrls", appId, urls);
    }

    public static void setReportUrls(String appId, List<String> urls) {
        Recorder.add(MonitorService.class, "setReportUrls", appId, urls);
    }

    public static void initMonitor(Context context, String appId, JSONObject common, MonitorParamsProvider params) {
        Recorder.add(MonitorService.class, "initMonitor", appId, common);
    }

    public static Monitor getMonitor(String appId) {
        return MONITORS.computeIfAbsent(appId, Monitor::new);
    }

    /** The monitor of one app id. */
    public static final class Monitor {
        private final String appId;

        Monitor(String appId) {
            this.appId = appId;
        }

        public void monitorStatus(String service, int status, JSONObject category, JSONObject extra) {
            Recorder.add(Monitor.class, "monitorStatus", appId, service, status, category, extra);
        }

        public void monitorLog(String logType, JSONObject log) {
            Recorder.add(Monitor.class, "monitorLog", appId, logType, log);
        }

        public void monitorMetric(String service, JSONObject metric, JSONObject category, JSONObject extra) {
            Recorder.add(Monitor.class, "monitorMetric", appId, service, metric, category, extra);
        }

        public boolean isLogTypeOn(String logType) {
            Recorder.add(Monitor.class, "isLogTypeOn", appId, logType);
            return false;
        }

        public void monitorApi(long start, long end, String url, String ip, String traceCode, int status,
                               JSONObject extra) {
            Recorder.add(Monitor.class, "monitorApi", appId, start, end, url, ip, traceCode, status, extra);
        }

        public void monitorApiError(long start, long end, String url, String ip, String traceCode, int status,
                                    JSONObject extra) {
            Recorder.add(Monitor.class, "monitorApiError", appId, start, end, url, ip, traceCode, status, extra);
        }
    }
}
