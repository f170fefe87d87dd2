/*
 * Supplies the network layer's dependency callbacks. The context comes from AppHolder, and logging
 * and monitoring go to services looked up through ModuleManager. Preferences live in the "gsdk"
 * SharedPreferences file. Domain lists, host aliases and service hosts are fixed tables chosen by
 * build flavor or region. Several hooks are constants: logging and DNS are on, onNetError returns
 * 0, and the proxy host and backup IPs are null.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofit;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.TTHttpApi;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import app.wrapper_net.TTNetDepend;

public class MainNetDepend implements TTNetDepend {

    @Override
    public Context getContext() {
        // Throws if AppHolder.init has not run.
        return AppHolder.getApplication();
    }

    @Override
    public boolean isLogEnabled() {
        return true;
    }

    @Override
    public boolean isDnsEnabled() {
        return true;
    }

    @Override
    public void sendLog2(Context context, String key, String msg, JSONObject jsonObject) {
        // A null payload is replaced by an empty JSONObject, so sendLog always receives an object.
        // msg is not forwarded.
        if (jsonObject == null) {
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(key, new JSONObject());
        } else {
            ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(key, jsonObject);
        }
    }

    @Override
    public void reportLog(JSONObject jsonObject, boolean b) {
        DependencyHolder.getInstance().getDependencies().reportLog(jsonObject, b);
    }

    @Override
    public void monitorApi(Context context, JSONObject jsonObject) {
        // The same payload goes to both monitoring services under the event key "api_all".
        ModuleManager.INSTANCE.getService(IMainInternalService.class).monitorCommonLog("api_all", jsonObject);
        ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).monitorCommonLog("api_all", jsonObject);
    }

    @Override
    public String httpGet(int maxLength, String url) throws Exception {
        // Builds a fresh IRetrofit for the channel server URL on every call, then fetches url
        // through TTHttpApi.get. Any exception propagates to the caller.
        IRetrofit retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.BSDK_SERVER_URL);
        return ModuleManager.INSTANCE.getService(TTHttpApi.class).get(retrofit, true, url, null, null, null);
    }

    @Override
    public int onNetError(Throwable throwable, String[] backupUrl) {
        return 0;
    }

    @Override
    public void monitorCommon(String eventKey, JSONObject jsonObject) {
        ModuleManager.INSTANCE.getService(IMainInternalService.class).monitorCommonLog(eventKey, jsonObject);
    }

    @Override
    public String getStringPref(Context context, String key, String defValue) {
        // All three preference methods use the same "gsdk" file, so a value written by
        // saveSharedPrefs is readable by getStringPref or getIntPref under the same key.
        SharedPreferences sp = context.getSharedPreferences("gsdk", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    @Override
    public int getIntPref(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences("gsdk", Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    @Override
    public void saveSharedPrefs(Context context, Map<String, ?> map) {
        // Any Throwable, for example a ClassCastException from a non-String key, is swallowed, so
        // the caller gets no sign of failure. A null map writes and commits nothing.
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("gsdk", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (map != null) {
                Iterator<? extends Map.Entry<String, ?>> iterator = map.entrySet().iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    Map.Entry entry = iterator.next();
                    Object value = entry.getValue();
                    // Only Integer, Long, Float, Boolean and String values are written. Others,
                    // such as Double or a Set, are skipped without error.
                    if (value instanceof Integer) {
                        edit.putInt((String) entry.getKey(), (Integer) value);
                    } else if (value instanceof Long) {
                        edit.putLong((String) entry.getKey(), (Long) value);
                    } else if (value instanceof Float) {
                        edit.putFloat((String) entry.getKey(), ((Float) value).floatValue());
                    } else if (value instanceof Boolean) {
                        edit.putBoolean((String) entry.getKey(), (Boolean) value);
                    } else if (value instanceof String) {
                        edit.putString((String) entry.getKey(), (String) value);
                    }
                }
                // commit writes synchronously on the calling thread, unlike apply.
                edit.commit();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public String[] getDomains() {
        // The CN flavor is checked first, then the America region. The default list holds the same
        // two hosts as the America list in the opposite order.
        if (FlavorUtilKt.isCnFlavor()) {
            return new String[]{"dm.newsfeed.example", "dm-hl.newsfeed.example", "dm-lq.newsfeed.example", "dm.parentco.example"};
        } else if (I18nUtils.isAmerica()) {
            return new String[]{"dm-maliva16.overseas-net.example", "dm16.overseas-net.example"};
        }
        return new String[]{"dm16.overseas-net.example", "dm-maliva16.overseas-net.example"};
    }

    @Override
    public String getSuffixDomain() {
        return ".social-sdk.example";
    }

    @Override
    public String getChannelPrefix() {
        return "ib";
    }

    @Override
    public String getProxyHost() {
        return null;
    }

    @Override
    public Map<String, String> getHostAliases() {
        // Maps each full host to its short alias. A new map is built on every call, so callers may
        // modify it.
        Map<String, String> map = new HashMap<>();
        map.put("ib.social-sdk.example", "ib");
        map.put("log.social-sdk.example", "log");
        map.put("security.social-sdk.example", "security");
        map.put("ichannel.social-sdk.example", "ichannel");
        map.put("isub.social-sdk.example", "isub");
        map.put("mon.social-sdk.example", "mon");
        return map;
    }

    @Override
    public String getBaseDomain() {
        return "social-sdk.example";
    }

    @Override
    public void onSdkInit() {

    }

    @Override
    public ArrayList<String> getBackupIps() {
        return null;
    }

    @Override
    public int getAppId() {
        // Returns -1 when there is no SDK config. A non-numeric appId makes parseInt throw
        // NumberFormatException to the caller.
        int appId = -1;
        SdkConfig sdkConfig = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
        if (sdkConfig != null) {
            appId = Integer.parseInt(sdkConfig.appId);
        }
        return appId;
    }

    @Override
    public Map<String, String> getServiceHosts() {
        Map<String, String> map = new HashMap<>();
        // Both branches share the same "boe" entry. Outside the CN flavor, httpdns is given as a
        // literal address rather than a host name.
        if (FlavorUtilKt.isCnFlavor()) {
            map.put("httpdns", "dig.dns-lookup.example");
            map.put("netlog", "crash.social-sdk.example");
            map.put("boe", ".boe-gateway.internal-gw.example");
        } else {
            map.put("httpdns", "203.0.113.10");
            map.put("netlog", "net-sg.overseas-net.example");
            map.put("boe", ".boe-gateway.internal-gw.example");
        }
        return map;
    }
}
