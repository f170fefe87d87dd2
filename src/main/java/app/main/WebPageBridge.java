/*
 * Exposes page-level browser actions to JavaScript as synchronous bridge methods and forwards each
 * one to a BrowserController that is held only weakly. Every bridge method takes the same path: it
 * logs the params, asks WebViewSafeChecker whether the calling context may use the bridge and
 * returns a forbidden result if not, then passes the context's activity and the params to a
 * private helper. The helpers act only when that activity is a real Activity that is not
 * finishing. Except for close and openUrlScheme, the result is built after the helper returns and
 * does not depend on what the helper did.
 */
package app.main;

import android.app.Activity;
import android.content.Context;

import app.wrapper_jsbridge.JsBridgeContext;
import app.wrapper_jsbridge.JsBridgeResult;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.ttgame.module.webview.WebViewService;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class WebPageBridge {
    /**
     * Held weakly, so this bridge does not by itself keep the controller alive.
     */
    private WeakReference<BrowserController> controllerRef;

    public WebPageBridge(BrowserController controller) {
        this.controllerRef = new WeakReference<>(controller);
    }

    /**
     * Returns success only when closeActivity acted; a missing activity and a finishing activity
     * both produce the error message context is null.
     */
    @BridgeMethod(value = "close", privilege = "public", sync = "SYNC")
    @NotNull
    public JsBridgeResult close(@BridgeContext JsBridgeContext bridgeContext) {
        WebViewService.logUtil.i("close", "close");
        // The safety check runs before any activity or controller is touched, so a rejected page
        // causes no close.
        if (!WebViewSafeChecker.INSTANCE.isSafeBridge(bridgeContext)) {
            return JsBridgeResult.Companion.createForbiddenResult();
        }
        if (closeActivity(bridgeContext.getActivity())) {
            return JsBridgeResult.Companion.createSuccessResult(new JSONObject(), "success");
        } else {
            return JsBridgeResult.Companion.createErrorResult("context is null", new JSONObject());
        }
    }

    /**
     * Once past the safety check this method reports code 1, even when openPage returned early or
     * hit an error, because openPage swallows its own exceptions.
     */
    @BridgeMethod(value = "open", privilege = "protected", sync = "SYNC")
    @NotNull
    public JsBridgeResult open(@BridgeContext JsBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        WebViewService.logUtil.i("open", String.valueOf(jsonObject));
        if (!WebViewSafeChecker.INSTANCE.isSafeBridge(bridgeContext)) {
            return JsBridgeResult.Companion.createForbiddenResult();
        }
        openPage(jsonObject, bridgeContext.getActivity());

        JSONObject resultJson = new JSONObject();
        // put declares the checked JSONException, so the catch is required; with a literal key and
        // an int value, this put is not expected to throw.
        try {
            resultJson.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsBridgeResult.Companion.createSuccessResult(resultJson, "success");
    }

    /**
     * Turns the controller's answer into the result: only the exact string success gives code 1.
     * Any other string, including the empty one that runUrlScheme returns when it could not act,
     * becomes the error message with code 0.
     */
    @BridgeMethod(value = "openUrlScheme", privilege = "protected", sync = "SYNC")
    @NotNull
    public JsBridgeResult openUrlScheme(@BridgeContext JsBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        WebViewService.logUtil.i("openUrlScheme", String.valueOf(jsonObject));
        if (!WebViewSafeChecker.INSTANCE.isSafeBridge(bridgeContext)) {
            return JsBridgeResult.Companion.createForbiddenResult();
        }

        String result = runUrlScheme(jsonObject, bridgeContext.getActivity());
        JSONObject resultJson = new JSONObject();
        // Example: the controller returns success, giving a success result with {code:1}; it
        // returns some failure text, giving an error carrying that text and {code:0}.
        if ("success".equals(result)) {
            try {
                resultJson.put("code", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return JsBridgeResult.Companion.createSuccessResult(resultJson, "success");
        } else {
            try {
                resultJson.put("code", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return JsBridgeResult.Companion.createErrorResult(result, resultJson);
        }
    }

    /**
     * The bridge name view.setNavBarVisible maps to this method; jsonObject is only logged, and
     * showNavBarView shows the bar with no options.
     */
    @BridgeMethod(value = "view.setNavBarVisible", privilege = "protected", sync = "SYNC")
    @NotNull
    public JsBridgeResult showNavBar(@BridgeContext JsBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        WebViewService.logUtil.d("showNavBar", String.valueOf(jsonObject));
        if (!WebViewSafeChecker.INSTANCE.isSafeBridge(bridgeContext)) {
            return JsBridgeResult.Companion.createForbiddenResult();
        }

        showNavBarView(bridgeContext.getActivity());

        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsBridgeResult.Companion.createSuccessResult(resultJson, "success");
    }

    /**
     * Counterpart of showNavBar for view.setNavBarInvisible; here too jsonObject is only logged.
     */
    @BridgeMethod(value = "view.setNavBarInvisible", privilege = "protected", sync = "SYNC")
    @NotNull
    public JsBridgeResult hideNavBar(@BridgeContext JsBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        WebViewService.logUtil.d("hideNavBar", String.valueOf(jsonObject));
        if (!WebViewSafeChecker.INSTANCE.isSafeBridge(bridgeContext)) {
            return JsBridgeResult.Companion.createForbiddenResult();
        }

        hideNavBarView(bridgeContext.getActivity());

        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsBridgeResult.Companion.createSuccessResult(resultJson, "success");
    }

    /**
     * showEditorPage reads url from the params; success is reported even when the controller could
     * not be reached.
     */
    @BridgeMethod(value = "view.showEditor", privilege = "protected", sync = "SYNC")
    @NotNull
    public JsBridgeResult showEditor(@BridgeContext JsBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        WebViewService.logUtil.d("showEditor", String.valueOf(jsonObject));
        if (!WebViewSafeChecker.INSTANCE.isSafeBridge(bridgeContext)) {
            return JsBridgeResult.Companion.createForbiddenResult();
        }

        showEditorPage(bridgeContext.getActivity(), jsonObject);

        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsBridgeResult.Companion.createSuccessResult(resultJson, "success");
    }

    /**
     * A missing enable key means enabled, because setTitleBarEnabled reads it with a default of
     * true.
     */
    @BridgeMethod(value = "view.enableTitleBar", privilege = "protected", sync = "SYNC")
    @NotNull
    public JsBridgeResult enableTitleBar(@BridgeContext JsBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        WebViewService.logUtil.d("enableTitleBar", String.valueOf(jsonObject));
        if (!WebViewSafeChecker.INSTANCE.isSafeBridge(bridgeContext)) {
            return JsBridgeResult.Companion.createForbiddenResult();
        }

        setTitleBarEnabled(bridgeContext.getActivity(), jsonObject);

        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsBridgeResult.Companion.createSuccessResult(resultJson, "success");
    }

    /**
     * Follows the same flow as enableTitleBar, but targets the navigation bar through
     * setNavBarEnabled.
     */
    @BridgeMethod(value = "view.enableNavBar", privilege = "protected", sync = "SYNC")
    @NotNull
    public JsBridgeResult enableNavBar(@BridgeContext JsBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        WebViewService.logUtil.d("enableNavBar", String.valueOf(jsonObject));
        if (!WebViewSafeChecker.INSTANCE.isSafeBridge(bridgeContext)) {
            return JsBridgeResult.Companion.createForbiddenResult();
        }

        setNavBarEnabled(bridgeContext.getActivity(), jsonObject);

        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsBridgeResult.Companion.createSuccessResult(resultJson, "success");
    }

    /**
     * The orientation value is passed to the controller as raw text, and this method does not
     * parse it.
     */
    @BridgeMethod(value = "view.setOrientation", privilege = "protected", sync = "SYNC")
    @NotNull
    public JsBridgeResult setOrientation(@BridgeContext JsBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        WebViewService.logUtil.i("setOrientation", String.valueOf(jsonObject));
        if (!WebViewSafeChecker.INSTANCE.isSafeBridge(bridgeContext)) {
            return JsBridgeResult.Companion.createForbiddenResult();
        }

        applyOrientation(bridgeContext.getActivity(), jsonObject);

        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsBridgeResult.Companion.createSuccessResult(resultJson, "success");
    }

    /**
     * The url param is forwarded as is; the page receives code 1 whether or not the controller was
     * reached.
     */
    @BridgeMethod(value = "view.openByOutBrowser", privilege = "protected", sync = "SYNC")
    @NotNull
    public JsBridgeResult openUrlByOutBrowser(@BridgeContext JsBridgeContext bridgeContext, @BridgeParam("__all_params__") JSONObject jsonObject) {
        WebViewService.logUtil.i("openUrlByOutBrowser", String.valueOf(jsonObject));
        if (!WebViewSafeChecker.INSTANCE.isSafeBridge(bridgeContext)) {
            return JsBridgeResult.Companion.createForbiddenResult();
        }

        openUrlInBrowser(bridgeContext.getActivity(), jsonObject);

        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("code", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsBridgeResult.Companion.createSuccessResult(resultJson, "success");
    }

    // ---- Logic helpers ----

    private void applyOrientation(Context context, JSONObject jsonObject) {
        // The context may be something other than an Activity; only an Activity can be checked
        // with isFinishing, so any other context ends the call.
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        // This may be null once the controller has been collected; nothing is done then, here and
        // in the helpers below.
        BrowserController controller = controllerRef.get();
        // Skipping a finishing activity keeps the controller from changing a screen that is
        // already closing.
        if (controller != null && !activity.isFinishing()) {
            // Example: params {} send an empty string to setOrientation.
            String orientation = jsonObject.optString("orientation", "");
            controller.setOrientation(orientation);
        }
    }

    private void openUrlInBrowser(Context context, JSONObject jsonObject) {
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        BrowserController controller = controllerRef.get();
        if (controller != null && !activity.isFinishing()) {
            // optString with no default returns an empty string for a missing key, so the
            // controller may receive an empty url.
            String url = jsonObject.optString("url");
            controller.openUrlByOutBrowser(url);
        }
    }

    private void setTitleBarEnabled(Context context, JSONObject jsonObject) {
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        BrowserController controller = controllerRef.get();
        if (controller != null && !activity.isFinishing()) {
            // Example: {} gives true, and {"enable":false} gives false.
            boolean enable = jsonObject.optBoolean("enable", true);
            controller.setTitleBarEnabled(enable);
        }
    }

    private void setNavBarEnabled(Context context, JSONObject jsonObject) {
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        BrowserController controller = controllerRef.get();
        if (controller != null && !activity.isFinishing()) {
            boolean enable = jsonObject.optBoolean("enable", true);
            controller.setNavBarEnabled(enable);
        }
    }

    /**
     * Returns true after asking the controller to close the page or, when the controller has been
     * collected, finishing the activity directly; a null or finishing activity returns false so
     * that close can report an error.
     */
    private boolean closeActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        BrowserController controller = this.controllerRef.get();
        if (activity.isFinishing()) {
            return false;
        }
        // The boolean from closePage is not used; true is returned in both branches.
        if (controller != null) {
            controller.closePage();
        } else {
            activity.finish();
        }
        return true;
    }

    /**
     * The catch drops any exception raised while reading params or calling the controller, so open
     * still reports success.
     */
    private void openPage(JSONObject jsonObject, Context context) {
        try {
            Activity activity;
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = null;
            }
            if (activity == null) {
                return;
            }
            BrowserController controller = this.controllerRef.get();
            if (activity.isFinishing()) {
                return;
            }
            // A missing url or title is passed on as an empty string.
            String url = jsonObject.optString("url");
            String title = jsonObject.optString("title");
            controller.openPage(url, title);
        } catch (Exception e) {
        }
    }

    /**
     * The result starts empty and stays empty when the activity is missing or finishing or when
     * any exception is raised; openUrlScheme treats that as a failure with an empty message.
     */
    private String runUrlScheme(JSONObject jsonObject, Context context) {
        String result = "";
        try {
            Activity activity;
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = null;
            }
            if (activity == null) {
                return result;
            }
            BrowserController controller = this.controllerRef.get();
            if (activity.isFinishing()) {
                return result;
            }
            String url = jsonObject.optString("url");
            // Whatever string the controller returns is passed back unchanged for openUrlScheme to
            // compare with success.
            result = controller.evaluateUrlScheme(url);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Takes no params; it acts only when the activity is live and not finishing and the controller
     * is still reachable.
     */
    private void showNavBarView(Context context) {
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        BrowserController controller = controllerRef.get();
        if (controller != null && !activity.isFinishing()) {
            controller.showNavBar();
        }
    }

    /**
     * Mirrors showNavBarView but calls hideNavBar.
     */
    private void hideNavBarView(Context context) {
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        BrowserController controller = controllerRef.get();
        if (controller != null && !activity.isFinishing()) {
            controller.hideNavBar();
        }
    }

    /**
     * The url defaults to an empty string when the params lack it, and it reaches openEditor only
     * under the same activity and controller conditions as the other helpers.
     */
    private void showEditorPage(Context context, JSONObject jsonObject) {
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        if (activity == null) {
            return;
        }
        BrowserController controller = controllerRef.get();
        if (controller != null && !activity.isFinishing()) {
            String url = jsonObject.optString("url");
            controller.openEditor(url);
        }
    }
}
