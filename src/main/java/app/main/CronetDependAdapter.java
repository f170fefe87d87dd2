/*
 * Supplies the network layer with app, device and SDK identity through one shared instance, which
 * registerCronetDependencies installs both as the CronetDependManager adapter and as the
 * AppMonitorManager monitor. Device identifiers come from the DeviceInfoProvider that
 * DependencyHolder holds, so setDependencies must run before those getters are called. App values
 * come from AppInfoUtil and from the main internal service's SDK config. Monitor events are parsed
 * and forwarded to that service's common log.
 */
package app.main;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;

import app.wrapper_net.AppMonitorManager;
import app.wrapper_net.CronetDependBase;
import app.wrapper_net.CronetDependManager;
import app.wrapper_utility.Logger;
import app.wrapper_utility.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CronetDependAdapter extends CronetDependBase {

    /**
     * Any failure during registration is logged and swallowed, so the caller never sees it, and
     * the adapter may end up set while the monitor is not.
     */
    public static void registerCronetDependencies() {
        try {
            // 提供依赖环境
            CronetDependManager.getInstance().setAdapter(instance);
            // 提供注册日志接口
            AppMonitorManager.getInstance().setMonitor(instance);
        } catch (Throwable e) {
            Logger.error("CronetDependAdapter",
                    "load CronetDependManager exception: " + e);
        }
    }

    @Override
    public void sendAppMonitorEvent(String jsonString,
            String logType) {
        // The string is parsed as JSON here; malformed JSON or a missing service throws, the stack
        // trace is only printed, and the event is dropped.
        try {
            if (Logger.isDebug()) {
                Logger.debug("CronetDependAdapter", "Get monitor json = " + jsonString + " logType = " + logType);
            }
            ModuleManager.INSTANCE.getService(IMainInternalService.class).monitorCommonLog(logType, new JSONObject(jsonString));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getBypassBOEJSON() {
        // Builds an object with one key, bypass_boe_host_list, holding a fixed array of host
        // entries, and returns it serialized; a JSONException leaves whatever was already added
        // and still returns the object.
        JSONObject boeJSON = new JSONObject();
        JSONArray bypassBOEHostArray = new JSONArray();

        try {
            bypassBOEHostArray.put("pay-boe.example");
            bypassBOEHostArray.put("203.0.113.46");
            bypassBOEHostArray.put("v-ws-boe-a.example");
            bypassBOEHostArray.put("v-ali-boe.example");
            bypassBOEHostArray
                    .put("frontier-boe.example");
            bypassBOEHostArray
                    .put("frontier-boei18n.example");
            boeJSON.put("bypass_boe_host_list",
                    bypassBOEHostArray);
        } catch (JSONException e) {
        }

        return boeJSON.toString();
    }

    @Override
    public boolean loggerDebug() {
        // Debug logging in the network layer follows the main internal service's debug flag.
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).isDebug();
    }

    /**
     * Single shared instance; the private constructor below stops other instances, and
     * registerCronetDependencies hands this object to both managers.
     */
    public static CronetDependAdapter instance = new CronetDependAdapter();

    private CronetDependAdapter() {
    }

    // 需要接入框架注入对应的实现
    @Override
    public String getIId() {
        // Delegates to the DeviceInfoProvider held by DependencyHolder; with no provider set, this
        // getter and the next two throw NullPointerException.
        return DependencyHolder.getInstance().getDependencies().getIid();
    }

    @Override
    public String getDeviceId() {
        return DependencyHolder.getInstance().getDependencies().getDeviceId();
    }

    @Override
    public String getUserId() {
        return DependencyHolder.getInstance().getDependencies().getUserId();
    }

    @Override
    public String getAppId() {
        // Returns an empty string when the SDK config is absent, otherwise its appId.
        if (null == ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig()) {
            return "";
        } else {
            return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId;
        }
    }

    @Override
    public String getAppName() {
        return AppInfoUtil.getAppName(AppHolder.getApplication());
    }

    @Override
    public String getChannel() {
        // Unlike getAppId, the SDK config is passed on without a null check, and AppInfoReporter
        // receives it as is.
        return AppInfoReporter.getChannel(AppHolder.getApplication(),
                ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig());
    }

    @Override
    public String getVersionCode() {
        return String.valueOf(AppInfoUtil.getAppVersionCode(AppHolder.getApplication()));
    }

    @Override
    public String getVersionName() {
        return AppInfoUtil.getAppVersionName(AppHolder.getApplication());
    }

    @Override
    public String getUpdateVersionCode() {
        if (null == ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig()) {
            return "";
        } else {
            // A zero updateVersionCode falls back to the manifest version code: config 0 with app
            // version 57 yields "57", while config 120 yields "120".
            return String.valueOf(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().updateVersionCode == 0
                    ? AppInfoUtil.getAppVersionCode(AppHolder.getApplication())
                    : ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().updateVersionCode);
        }
    }

    @Override
    public String getManifestVersionCode() {
        // Gives the same value as getVersionCode.
        return String.valueOf(AppInfoUtil.getAppVersionCode(AppHolder.getApplication()));
    }

    @Override
    public String getOpenUdid() {
        // Fills a fresh map through the provider, then reads the value stored under the provider's
        // OpenUDID key; a missing or empty value becomes an empty string.
        Map<String, String> deviceInfo = new HashMap<>();
        DependencyHolder.getInstance().getDependencies().collectDeviceInfo(deviceInfo);
        String openUdid = deviceInfo.get(DependencyHolder.getInstance().getDependencies().getOpenUdidKey());
        return StringUtils.isEmpty(openUdid) ? "" : openUdid;
    }

    @Override
    public String getSdkAppId() {
        // The choice between the two app id constants depends only on the CN flavor flag.
        return FlavorUtilKt.isCnFlavor() ? "YOUR_CN_SDK_APP_ID" : "YOUR_GLOBAL_SDK_APP_ID";
    }


    @Override
    public String getSdkVersion() {
        // CN flavor reports the SDK version, and other flavors report the global SDK version, both
        // from the game SDK config service.
        return FlavorUtilKt.isCnFlavor() ? ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion() : ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGlobalSdkVersion();
    }

}
