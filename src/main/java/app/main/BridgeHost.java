/*
 * Lets a bridge ask its host whether a call may run, which object backs a context, and whether a
 * context is valid.
 */
package app.main;

import app.wrapper_jsbridge.JsBridgeContext;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface BridgeHost {
    boolean isMethodAllowed(JsBridgeContext context, String methodName, JSONObject params);

    @Nullable
    <T> T getHostObject(JsBridgeContext context);

    boolean isContextValid(JsBridgeContext context);
}
