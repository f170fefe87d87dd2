/*
 * Serves the network-diagnosis page calls. Each public method first goes through refusal. It
 * answers forbidden when WebViewSafeChecker rejects the page, and an error naming the missing
 * parameters when a required one is absent. getInfo then builds its answer at once, the other
 * calls hand their work to start, and downloadSpeed passes it to the service's own callback.
 * Service result objects become JSON by a round trip through Gson. Events go to the WebView that
 * page picks.
 */
package com.bytedance.ttgame.module.bridge.base.type;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import app.main.BridgeConstants;
import app.main.ExecutorManager;
import app.main.WebViewSafeChecker;
import app.wrapper_jsbridge.JsBridgeContext;
import app.wrapper_jsbridge.JsBridgeResult;
import app.wrapper_jsbridge.JsEventSender;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge module of the network diagnosis module: the page methods of BridgeConstants.NetworkMethods,
 * each done by INetDiagnoseService. getInfo answers at once; the others answer that they started and
 * send their result to the page as a network.on...Result event.
 */
public class NetDiagnoseBridgeModule {
    /** The page its events go to; a module that was handed none answers the calling page. */
    private WebView webView;

    /**
     * Only calls made after this point see the new page, because start and downloadSpeed fix the
     * target page when they begin.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @BridgeMethod(value = BridgeConstants.NetworkMethods.GET_INFO, privilege = "protected", sync = "SYNC")
    @NotNull
    public JsBridgeResult getInfo(@BridgeContext JsBridgeContext bridgeContext, @BridgeParam(BridgeConstants.ALL_PARAMS_KEY) JSONObject jsonObject) throws JSONException {
        // getInfo takes no parameters, so hasParams is true and only the allow-list check can
        // refuse it; the null name is never used.
        JsBridgeResult refused = refusal(bridgeContext, true, null);
        if (refused != null) {
            return refused;
        }
        // This uses the calling page's context rather than page(), so a set webView does not
        // change which context is queried.
        Context context = bridgeContext.getView().getContext();
        INetDiagnoseService service = service();
        // ipAddress and dns are service objects converted through Gson; networkType and gateway
        // are put exactly as the service returns them.
        JSONObject data = new JSONObject()
                .put("networkType", service.getNetworkType(context))
                .put("ipAddress", json(service.getIPAddress(context)))
                .put("gateway", service.getGatewayAddress(context))
                .put("dns", json(service.getDnsList(context)));
        return JsBridgeResult.Companion.createSuccessResult(data, "success");
    }

    @BridgeMethod(value = BridgeConstants.NetworkMethods.RESOLVE_HOST_NAME, privilege = "protected", sync = "SYNC")
    @NotNull
    public JsBridgeResult resolveHostName(@BridgeContext JsBridgeContext bridgeContext, @BridgeParam(BridgeConstants.ALL_PARAMS_KEY) JSONObject jsonObject) {
        // optString gives "" when hostName is absent, and the isEmpty check turns that into the
        // error "missing hostName".
        String hostName = jsonObject.optString("hostName");
        // The lookup runs on the executor, and the addresses it finds are wrapped in a JSONArray
        // next to the host name that was asked for.
        return start(bridgeContext, !TextUtils.isEmpty(hostName), "hostName", BridgeConstants.NetworkMethods.NETWORK_ON_RESOLVE_HOST_NAME_RESULT,
                context -> new JSONObject().put("hostName", hostName).put("addresses", new JSONArray(service().resolveHostName(hostName))));
    }

    @BridgeMethod(value = BridgeConstants.NetworkMethods.PING_METHOD, privilege = "protected", sync = "SYNC")
    @NotNull
    public JsBridgeResult pingMethod(@BridgeContext JsBridgeContext bridgeContext, @BridgeParam(BridgeConstants.ALL_PARAMS_KEY) JSONObject jsonObject) {
        String domain = jsonObject.optString("domain");
        // optInt gives 0 when connectTimes is absent. For example, {"domain":"a.com"} fails the
        // connectTimes > 0 check and gets "missing domain and connectTimes".
        int connectTimes = jsonObject.optInt("connectTimes");
        return start(bridgeContext, !TextUtils.isEmpty(domain) && connectTimes > 0, "domain and connectTimes", BridgeConstants.NetworkMethods.NETWORK_ON_PING_RESULT,
                context -> json(service().pingMethod(context, domain, connectTimes)).put("domain", domain));
    }

    @BridgeMethod(value = BridgeConstants.NetworkMethods.DOWNLOAD_SPEED, privilege = "protected", sync = "SYNC")
    @NotNull
    public JsBridgeResult downloadSpeed(@BridgeContext JsBridgeContext bridgeContext, @BridgeParam(BridgeConstants.ALL_PARAMS_KEY) JSONObject jsonObject) {
        String fileUrl = jsonObject.optString("fileUrl");
        // This is checked here rather than through start, because the service runs the download
        // itself and calls back, so no executor task is needed.
        JsBridgeResult refused = refusal(bridgeContext, !TextUtils.isEmpty(fileUrl), "fileUrl");
        if (refused != null) {
            return refused;
        }
        // The page is fixed here, so the callback sends to this WebView even if setWebView changes
        // the field later.
        WebView page = page(bridgeContext);
        // The service downloads in the background and calls back once.
        service().downloadSpeed(page.getContext(), fileUrl, result -> {
            try {
                JsEventSender.send(BridgeConstants.NetworkMethods.NETWORK_ON_DOWNLOAD_SPEED_RESULT, json(result), page);
            } catch (JSONException e) {
                // A conversion failure is only printed, and the page then never gets a result
                // event.
                e.printStackTrace();
            }
        });
        // This answer only says the download began; the measured speed arrives later as the event.
        return JsBridgeResult.Companion.createSuccessResult(new JSONObject(), "success");
    }

    /**
     * Work that start runs in the background: it gets the application context and builds the event
     * body. If it throws JSONException, the exception is printed and no event is sent.
     */
    private interface Work {
        JSONObject run(Context context) throws JSONException;
    }

    /** The answer to a page off the allow-list, or to a call without its parameters; null for a call that may go ahead. */
    private static JsBridgeResult refusal(JsBridgeContext bridgeContext, boolean hasParams, String params) {
        // The allow-list check comes first, so a rejected page gets forbidden even when its
        // parameters are also missing.
        if (!WebViewSafeChecker.INSTANCE.isSafeBridge(bridgeContext)) {
            return JsBridgeResult.Companion.createForbiddenResult();
        }
        // params is only the text placed after "missing", as in "missing fileUrl".
        return hasParams ? null : JsBridgeResult.Companion.createErrorResult("missing " + params, new JSONObject());
    }

    /** Unless refused, runs the work off the main thread and sends its result to the page as the event. */
    private JsBridgeResult start(JsBridgeContext bridgeContext, boolean hasParams, String params, String event, Work work) {
        JsBridgeResult refused = refusal(bridgeContext, hasParams, params);
        if (refused != null) {
            return refused;
        }
        WebView page = page(bridgeContext);
        Context context = page.getContext().getApplicationContext();
        // The work goes to executor 0 of ExecutorManager, and the success answer below returns
        // without waiting for the work.
        ExecutorManager.getInstance().getExecutor(0).execute(() -> {
            try {
                // The event is sent from the executor thread, not the thread that made the call.
                JsEventSender.send(event, work.run(context), page);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        return JsBridgeResult.Companion.createSuccessResult(new JSONObject(), "success");
    }

    private WebView page(JsBridgeContext bridgeContext) {
        // A set webView takes precedence over the calling page, so a call from another page
        // reports its events to the set one.
        return webView != null ? webView : bridgeContext.getView();
    }

    private static INetDiagnoseService service() {
        // The service is looked up on each call rather than kept in a field.
        return ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
    }

    private static JSONObject json(Object result) throws JSONException {
        // The object is serialized with Gson and reparsed into org.json, so the keys follow Gson's
        // field naming, including @SerializedName.
        return new JSONObject(new Gson().toJson(result));
    }
}
