// Stand-in for the maker's utility library: builds a URL query string.
package app.wrapper_utility;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UtilityHelper {
    public static String buildQuery(List<Pair<String, String>> params, String encoding) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Pair<String, String> p : params) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(p.first, encoding)).append('=')
                        .append(p.second == null ? "" : URLEncoder.encode(p.second, encoding));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }
}
