package com.bytedance.ttgame.channel.utils;

/** Tells the deep links the SDK routes: an app scheme, not a web or file link. */
public class RouterUtil {
    public static boolean isRouteMatch(String scheme) {
        // The comparison is case-sensitive, so "HTTP" counts as a match.
        return scheme != null && !scheme.isEmpty() && !scheme.equals("http") && !scheme.equals("https")
                && !scheme.equals("file");
    }
}
