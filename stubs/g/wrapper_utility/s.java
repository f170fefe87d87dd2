// Stand-in for the maker's utility library (obfuscated log helper): c(tag, msg) logs one debug line.
package g.wrapper_utility;

import timber.log.Timber;

public class s {
    public static void c(String tag, String msg) {
        Timber.tag(tag).d(msg);
    }
}
