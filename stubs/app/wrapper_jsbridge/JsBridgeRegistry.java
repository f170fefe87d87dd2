// Stand-in for the maker's JS bridge library: gives a WebView its page entry and its own bridge modules.
package app.wrapper_jsbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import g.wrapper_jsbridge.JsBridge;
import timber.log.Timber;

public final class JsBridgeRegistry {
    /** Name of the page entry: window.NativeBridge.postMessage(json). */
    static final String NAME = "NativeBridge";

    private static final Map<WebView, List<Object>> ATTACHED = new WeakHashMap<>();

    private JsBridgeRegistry() {
    }

    /** With injectJs on (the default), turns on JavaScript and adds the page entry. */
    public static void setup(WebView view) {
        if (JsBridge.config.injectJs) {
            view.getSettings().setJavaScriptEnabled(true);
            view.addJavascriptInterface(new PageEntry(view), NAME);
        }
    }

    public static synchronized void attach(Object module, WebView view) {
        List<Object> modules = ATTACHED.computeIfAbsent(view, v -> new ArrayList<>());
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }

    public static synchronized void detach(Object module, WebView view) {
        List<Object> modules = ATTACHED.get(view);
        if (modules != null) {
            modules.remove(module);
        }
    }

    /** The view's own modules first, then the global ones. */
    static synchronized List<Object> modules(WebView view) {
        List<Object> all = new ArrayList<>();
        List<Object> own = ATTACHED.get(view);
        if (own != null) {
            all.addAll(own);
        }
        all.addAll(JsBridgeManager.INSTANCE.modules);
        return all;
    }

    /** The object the page sees as window.NativeBridge. */
    public static final class PageEntry {
        private final WebView view;

        public PageEntry(WebView view) {
            this.view = view;
        }

        /**
         * Takes {"func": name, "params": {...}, "__callback_id": id} and runs the call on the main
         * thread; the answer goes to window.onNativeBridgeMessage (see JsBridgeContext.send).
         */
        @JavascriptInterface
        public void postMessage(String message) {
            JSONObject call;
            try {
                call = new JSONObject(message);
            } catch (JSONException e) {
                Timber.tag("JsBridge").w("bad message %s", message);
                return;
            }
            JSONObject params = call.optJSONObject("params");
            String callbackId = call.optString("__callback_id", null);
            JsEventSender.runOnMain(() -> BridgeDispatcher.call(view, call.optString("func"),
                    params != null ? params : new JSONObject(), callbackId));
        }
    }
}
