// Stand-in for the maker's utility library: a log facade over Timber.
package app.wrapper_utility;

import timber.log.Timber;

public class Logger {
    public static boolean isDebug() {
        return Timber.treeCount() > 0;
    }

    public static void debug(String tag, String msg) {
        Timber.tag(tag).d(msg);
    }

    public static void error(String tag, String msg) {
        Timber.tag(tag).e(msg);
    }
}
