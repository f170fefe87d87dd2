/*
 * Declares the setTitle bridge method, which takes a title parameter, and holds the TitleCallback
 * that implementations pass titles to; setCallback replaces that callback.
 */
package app.main;

import app.wrapper_jsbridge.JsBridgeContext;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;

public abstract class AbstractTitleBridge {
    protected TitleCallback callback;

    public void setCallback(TitleCallback callback) {
        this.callback = callback;
    }

    @BridgeMethod("setTitle")
    public abstract void setTitle(@BridgeContext JsBridgeContext bridgeContext, @BridgeParam("title") String title);
}
