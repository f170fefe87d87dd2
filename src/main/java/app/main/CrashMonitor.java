/*
 * Counts crashes in a one-day window kept in the config manager. Once the count reaches the limit
 * within a day of the window's first crash, it disables the feature and marks it as disabled by
 * crash. report forwards non-empty messages to an optional LogSink set through setReporter.
 */
package app.main;

import android.text.TextUtils;

/**
 * CrashMonitor，CrashMonitor处理，crash达到阈值
 */
public class CrashMonitor {

    static final long DAY_MILLIS = 24 * 60 * 60 * 1000;
    private static final int CRASH_LIMIT = 20;

    private static final String PLACEHOLDER_ID = "0000000000";
    private static LogSink reporter = null;

    public static void setReporter(LogSink reporter) {
        CrashMonitor.reporter = reporter;
    }

    public static void recordCrash() {
        ConfigManager configManager = SdkContext.getInstance().getConfigManager();
        int crashNum = configManager.getCrashCount();
        long currentTime = System.currentTimeMillis();
        // A zero count starts a new window, so its start time is stamped now.
        if (crashNum == 0) {
            configManager.setFirstCrashTime(currentTime);
        }
        long firstCrashTime = configManager.getFirstCrashTime();
        LogHelper.debug(
                "addCrashNumber :"
                        + crashNum
                        + ",currentTime:"
                        + currentTime
                        + ",firstCrashTime:"
                        + firstCrashTime);
        // The check uses the count from before this crash. With a limit of 20, the 21st crash
        // within 24 hours, seen with count 20, trips it and resets the count to 0.
        if (crashNum >= CRASH_LIMIT && (currentTime - firstCrashTime < DAY_MILLIS)) {
            configManager.setCrashCount(0);
            configManager.setEnabled(false);
            configManager.setDisabledByCrash(true);
            EventReporter.report(EventType.CRASH_TOO_MANNY, null);
        } else if (currentTime - firstCrashTime >= DAY_MILLIS) {
            configManager.setCrashCount(1);
            configManager.setFirstCrashTime(currentTime);
        } else {
            configManager.setCrashCount(crashNum + 1);
        }
    }

    public static void report(String logInfo) {
        if (null != reporter && !TextUtils.isEmpty(logInfo)) {
            LogHelper.info(logInfo);
            reporter.log("TT_WEBVIEW" + logInfo);
        }
    }
}
