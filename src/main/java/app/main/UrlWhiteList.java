/*
 * Decides whether a URL's host falls under a list of allowed domains. The list is the static
 * whiteList when that is set; otherwise it is read from shared preferences under bridge_white_list
 * using the app context. isSafeUrl takes the URL's host, lowercases it and tests it against each
 * entry with isHostAllowed, which accepts the exact domain or any subdomain of it. Apart from a
 * match, every path in isSafeUrl, including a thrown exception, returns false.
 */
package app.main;

import android.net.Uri;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.webview.WebViewService;

import java.util.List;
import java.util.regex.Pattern;

import timber.log.Timber;

public class UrlWhiteList {

    public static final String SP_KEY_WHITE_LIST = "bridge_white_list";
    /**
     * When non-null, this list is used in place of the one stored in preferences.
     */
    public static List<String> whiteList;

    public static boolean isAlwaysAllowed(String uri) {
        return true;
    }

    public static boolean isSafeUrl(String uri) {
        try {
            List entries = null;
            if (null != whiteList) {
                // The builder only feeds the debug log, and it joins the entries with no
                // separator.
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < whiteList.size(); i++) {
                    builder.append(whiteList.get(i));
                }
                Timber.tag("gsdk_webview").d("getWhitelist is" + builder.toString());
                entries = whiteList;
            } else {
                entries = SpUtil.getSharedPreferenceList(
                        SP_KEY_WHITE_LIST,
                        ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
            }
            if (null == entries) {
                WebViewService.logUtil.w("isSafeDomain", "false");
                return false;
            }

            // Uri.getHost returns null for input that has no authority, such as a relative path,
            // so such input is rejected.
            String host = Uri.parse(uri).getHost();
            if (host == null) {
                WebViewService.logUtil.w("isSafeDomain", "false");
                return false;
            }

            host = host.toLowerCase(java.util.Locale.ROOT);
            // Each entry is cast to String; a non-string entry throws, and the catch below turns
            // that into false.
            for (int i = 0; i < entries.size(); i++) {
                //判断白名单关键字
                if (null != entries.get(i) && isHostAllowed(host, (String) entries.get(i))) {
                    WebViewService.logUtil.w("isSafeDomain", "true");
                    return true;
                }
            }
        } catch (Exception e) {

        }
        WebViewService.logUtil.w("isSafeDomain", "false");
        return false;
    }

    private static boolean isHostAllowed(String host, String entry) {
        // Example: entry A.b becomes domain a.b; host x.a.b passes the suffix test, but host xa.b
        // fails it because the test needs the leading dot.
        String domain = entry.toLowerCase(java.util.Locale.ROOT);
        if (host.equals(domain) || host.endsWith("." + domain)) {
            return true;
        }
        try {
            // When the suffix test fails, the entry is also tried as a full match, quoted so that
            // its dots match only dots.
            return Pattern.compile(Pattern.quote(entry), Pattern.CASE_INSENSITIVE).matcher(host).matches();
        } catch (Exception e) {
            return false;
        }
    }
}
