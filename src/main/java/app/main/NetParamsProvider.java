/*
 * Supplies network request parameters. addCommonParams2 has the net service append common
 * parameters to a URL, together with the config service's sdk_version and a fixed sdk_app_id. The
 * other provider hooks return their input or null, or do nothing. flush forwards to AppLogClient.
 */
package app.main;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.INetService;

import app.wrapper_applog.AppLogClient;
import app.wrapper_net.NetworkClient;
import app.wrapper_net.RequestInfo;

import java.util.HashMap;
import java.util.Map;

public class NetParamsProvider implements NetworkClient.ParamsProvider<RequestInfo> {
    public String addCommonParams2(String url, boolean isZip) {
        return ModuleManager
                .INSTANCE
                .getService(INetService.class)
                .addCommonParams(url, isZip,buildCommonParams());
    }

    /**
     * A fresh map is built per call, so sdk_version always reflects the config service's current
     * global version.
     */
    private HashMap<String, String> buildCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        IGameSdkConfigService configService = ModuleManager
                .INSTANCE
                .getService(IGameSdkConfigService.class);
        params.put("sdk_version",configService.getGlobalSdkVersion());
        // A fixed value, not taken from SdkConfig.appId.
        params.put("sdk_app_id",String.valueOf(1782) );
        return params;
    }

    public Map<String, String> getExtraParams(int desType) {
        return null;
    }

    public String addParams(String url, boolean isGet, Object... options) {
        return url;
    }

    public void applyParams(Map<String, String> param, boolean isGet) {

    }

    @Override
    public void onSuccess(String url, long duration, RequestInfo requestInfo) {

    }

    @Override
    public void onError(String url, Throwable e, long duration, RequestInfo requestInfo) {

    }

    public void flush() {
        AppLogClient.flush();
    }
}
