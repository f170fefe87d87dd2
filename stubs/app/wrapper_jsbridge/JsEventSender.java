// Stand-in for the maker's JS bridge library: sends native events to the page with evaluateJavascript.
package app.wrapper_jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsEventSender {
    /** The page's receiver: window.onNativeBridgeMessage(message). */
    static final String RECEIVER = "window.onNativeBridgeMessage";

    private JsEventSender() {
    }

    /** Sends {"__msg_type":"event","__event_id":event,"__params":params}. */
    public static void send(String event, JSONObject params, WebView view) {
        try {
            deliver(view, new JSONObject().put("__msg_type", "event").put("__event_id", event)
                    .put("__params", params != null ? params : new JSONObject()));
        } catch (JSONException ignored) {
        }
    }

    static void deliver(WebView view, JSONObject message) {
        String script = RECEIVER + "&&" + RECEIVER + "(" + message + ")";
        runOnMain(() -> view.evaluateJavascript(script, null));
    }

    static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
