/*
 * Bridges java.net cookie handling to the WebView cookie store, so that HTTP responses and WebView
 * pages share cookies. put copies each Set-Cookie and Set-Cookie2 value into the store for the
 * URL. get returns the store's cookie string for that URL as a single Cookie header.
 */
package app.main;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewCookieManager extends CookieManager {
    private android.webkit.CookieManager webViewCookieManager;

    public WebViewCookieManager() {
        this(null, null);
    }

    /**
     * The cookieStore argument is ignored and null is passed up. put and get go straight to the
     * WebView store and never consult the parent's store or policy.
     */
    public WebViewCookieManager(CookieStore cookieStore, CookiePolicy cookiePolicy) {
        super(null, cookiePolicy);
        this.webViewCookieManager = android.webkit.CookieManager.getInstance();
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        if (uri == null || responseHeaders == null) {
            return;
        }
        String url = uri.toString();
        for (String headerKey : responseHeaders.keySet()) {
            // Header names match case-insensitively; a null key, which HttpURLConnection uses for
            // the status line, is skipped.
            if (headerKey != null && (headerKey.equalsIgnoreCase("Set-Cookie2") || headerKey.equalsIgnoreCase("Set-Cookie"))) {
                for (String headerValue : responseHeaders.get(headerKey)) {
                    this.webViewCookieManager.setCookie(url, headerValue);
                }
            }
        }
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        // A null URI or header map gives null rather than an empty map; otherwise the map is empty
        // when the store holds no cookie for the URL.
        if (uri == null || requestHeaders == null) {
            return null;
        }
        String url = uri.toString();
        Map<String, List<String>> map = new HashMap<>();
        String cookie = this.webViewCookieManager.getCookie(url);
        if (cookie != null) {
            map.put("Cookie", Arrays.asList(cookie));
        }
        return map;
    }

    @Override
    public CookieStore getCookieStore() {
        // There is no separate store to expose, so this always throws.
        throw new UnsupportedOperationException();
    }
}
