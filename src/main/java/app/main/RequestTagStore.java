/*
 * Maps a numeric request id, read from the local_request_tag query parameter of a URL, to a tag
 * string in a concurrent map. putRequestTag stores a tag under that id, and takeRequestTag or
 * takeRequestTagById removes and returns it, so each stored tag is returned once. A missing id
 * gives an empty string.
 */
package app.main;

import android.net.Uri;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按请求 URL 中的 local_request_tag 参数暂存请求标签
 */
public class RequestTagStore {
    private RequestTagStore() {}

    private static Long requestIdCounter = 1L;

    private static String TAG_QUERY_PARAM = "local_request_tag";

    // requestId -> tag
    private static ConcurrentHashMap<Long, String> pendingTags = new ConcurrentHashMap<>();

    /**
     * Adds the current time in milliseconds to a counter incremented under the class lock: at 1000
     * ms with counter 1 it returns 1001 and leaves the counter at 2.
     */
    private static long generateRequestId() {
        synchronized (RequestTagStore.class) {
            return System.currentTimeMillis() + requestIdCounter++;
        }
    }

    public static void putRequestTag(String url, String tag) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(tag)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String requestId =  uri.getQueryParameter(TAG_QUERY_PARAM);
        // A non-numeric id makes Long.valueOf throw, and the tag is silently not stored.
        if(!TextUtils.isEmpty(requestId)) {
            try {
                pendingTags.put(Long.valueOf(requestId), tag);
            } catch (Exception e) {

            }
        }

    }


    public static String takeRequestTag(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            Uri uri = Uri.parse(url);
            String requestId =  uri.getQueryParameter(TAG_QUERY_PARAM );
            if (TextUtils.isEmpty(requestId)) {
                return "";
            }
            // Removal means a second call for the same URL returns an empty string.
            String tag = pendingTags.remove(Long.valueOf(requestId));
            return tag == null ? "" : tag;
        } catch (Exception e) {
            return "";
        }
    }

    public static String takeRequestTagById(long requestId) {
        String tag = pendingTags.remove(requestId);
        return tag == null ? "" : tag;
    }
}
