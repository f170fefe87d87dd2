// Stand-in for the maker's JS bridge library: the context of one page call; answers the page's callback id.
package app.wrapper_jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeContext extends WebViewBridgeRequest implements JsBridgeCallback {
    private final String callbackId;

    JsBridgeContext(WebView view, String callbackId) {
        super(view);
        this.callbackId = callbackId;
    }

    /** The Activity the WebView was made with, or null. */
    public Activity getActivity() {
        Context context = getView().getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void callback(JsBridgeResult result) {
        send(result);
    }

    /** Sends {"__msg_type":"callback","__callback_id":id,"__params":{code,msg,data}}; a call without an id gets nothing. */
    @Override
    public void send(BridgeResult result) {
        if (callbackId == null || result == null) {
            return;
        }
        try {
            JsEventSender.deliver(getView(), new JSONObject().put("__msg_type", "callback")
                    .put("__callback_id", callbackId).put("__params", result.toJson()));
        } catch (JSONException ignored) {
        }
    }
}
