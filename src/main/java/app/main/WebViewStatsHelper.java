package app.main;

import android.content.Context;

import com.bytedance.lynx.webview.TTWebSdk;

import java.util.Collections;
import java.util.Map;

/**
 * Where the web kernel's logs, events, errors and status would go. No kernel is loaded in this
 * build (the system WebView does the work), so nothing reaches the sinks and there are no stats.
 */
public final class WebViewStatsHelper {
    private WebViewStatsHelper() {
    }

    /** Which WebView is in use: 1 the kernel's, 0 the system one. */
    public static int getUseStatus() {
        return TTWebSdk.isTTWebView() ? 1 : 0;
    }

    public static Map<String, String> getExtraStats() {
        // The map is immutable and empty; callers must not add to it.
        return Collections.emptyMap();
    }

    /**
     * Does nothing, since there are no stats to reset.
     */
    public static void resetStats() {
    }

    /**
     * Sinks and callbacks passed to these methods are dropped; none is kept or called.
     */
    public static void registerLogSink(Context context, LogSink sink) {
    }

    public static void registerEventSink(Context context, EventSink sink) {
    }

    public static void registerErrorCallback(Context context, ErrorCallback callback) {
    }

    public static void registerResultCallback(Context context, ResultCallback callback) {
    }

    /** The kernel's log lines. */
    public interface LogSink {
        void error(String tag, String message);

        void info(String tag, String message);

        void debug(String tag, String message);
    }

    /** The kernel's errors. */
    public interface ErrorCallback {
        void onError(String message);
    }
}
