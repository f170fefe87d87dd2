/*
 * Passes everything to Timber: debug and d write the same tagged debug line, log writes an
 * untagged debug line and error writes an untagged error.
 */
package app.main;

import timber.log.Timber;

/** Log lines of the SDK's helpers, through Timber. */
public class Logger {
    public static void debug(String tag, String msg) {
        Timber.tag(tag).d(msg);
    }

    public static void d(String tag, String msg) {
        Timber.tag(tag).d(msg);
    }

    public static void log(String msg) {
        Timber.d(msg);
    }

    public static void error(String msg) {
        Timber.e(msg);
    }
}
