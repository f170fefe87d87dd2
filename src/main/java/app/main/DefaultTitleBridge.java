/*
 * Implements setTitle by passing the title to the registered TitleCallback and answering the page
 * through the context's callback, not through a return value.
 */
package app.main;

import app.wrapper_jsbridge.JsBridgeContext;
import app.wrapper_jsbridge.JsBridgeResult;

import org.json.JSONObject;

public abstract class DefaultTitleBridge extends AbstractTitleBridge {
    @Override
    public void setTitle(JsBridgeContext bridgeContext, String title) {
        // A null context cannot be answered, so the call ends without any reply to the page.
        if (bridgeContext == null) {
            return;
        }

        if (!WebViewSafeChecker.INSTANCE.isSafeBridge(bridgeContext)) {
            bridgeContext.callback(JsBridgeResult.Companion.createForbiddenResult());
            return;
        }
        if (callback != null) {
            callback.onTitleSet(title);
            bridgeContext.callback(JsBridgeResult.Companion.createSuccessResult(new JSONObject(), "success"));
        } else {
            bridgeContext.callback(JsBridgeResult.Companion.createErrorResult("BrowserJsCallback is null", new JSONObject()));
        }
    }
}
