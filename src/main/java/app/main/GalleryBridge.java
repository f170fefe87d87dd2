/*
 * Declares a synchronous bridge method named gallery with public privilege. It receives every call
 * parameter as one JSON object and must return a non-null result, which subclasses build.
 */
package app.main;

import app.wrapper_jsbridge.JsBridgeContext;
import app.wrapper_jsbridge.JsBridgeResult;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public abstract class GalleryBridge {
    @BridgeMethod(
            value = "gallery",
            sync = "SYNC",
            privilege = "public"
    )
    @NotNull
    public abstract JsBridgeResult gallery(@BridgeContext JsBridgeContext context, @BridgeParam("__all_params__") JSONObject jsonObject);
}
