// Stand-in for the maker's utility library: string checks.
package app.wrapper_utility;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
