// Stand-in for the maker's JS bridge library: bridge calls sent as URLs, jsbridge://<URL-encoded message JSON>.
package g.wrapper_jsbridge;

import android.net.Uri;
import android.webkit.WebView;

import app.wrapper_jsbridge.JsBridgeRegistry;

public final class JsBridgeHandler {
    private static final String PREFIX = "jsbridge://";

    private JsBridgeHandler() {
    }

    public static boolean canHandle(String url) {
        return url.startsWith(PREFIX);
    }

    /** The message is the one the page entry takes: {"func", "params", "__callback_id"}. */
    public static boolean handle(WebView view, String url) {
        if (!canHandle(url)) {
            return false;
        }
        new JsBridgeRegistry.PageEntry(view).postMessage(Uri.decode(url.substring(PREFIX.length())));
        return true;
    }
}
