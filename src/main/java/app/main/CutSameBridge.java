/*
 * Default handler for the "cutsame" bridge method. It logs the incoming parameters and always
 * answers the callback with a failure that carries code -6 and a message saying the client lacks
 * the cutsame module.
 */
package app.main;

import app.wrapper_jsbridge.BridgeResult;
import app.wrapper_jsbridge.JsBridgeCallback;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.ttgame.module.webview.WebViewService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * cutsame 接口需要宿主工程依赖具体的模块使用
 * 提供一个默认实现：未引入该模块时返回失败
 */
public class CutSameBridge {

    public static final String MODULE_NAME = "CutSameBridgeModule";

    // BridgeMethods
    @BridgeMethod("cutsame")
    public void cutSame(@BridgeContext JsBridgeCallback jsBridgeCallback, @BridgeParam(BridgeConstants.ALL_PARAMS_KEY) JSONObject params) {
        WebViewService.logUtil.i("cutSame", "params:" + params);

        try {
            // raw is the detail object sent with the failure; if building it throws JSONException,
            // the stack trace is printed and nothing is sent to the callback.
            JSONObject raw = new JSONObject();
            raw.put("code", -6);
            raw.put("errorMsg", "客户端没有引入 cutsame 模块!");
            jsBridgeCallback.send(BridgeResult.Factory.failure("剪同款失败", raw));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
