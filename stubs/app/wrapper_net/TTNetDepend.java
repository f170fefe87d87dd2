// Stand-in for the network wrapper's TTNetDepend: what the app hands the network layer (context, prefs, hosts, logging).
package app.wrapper_net;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public interface TTNetDepend {
    Context getContext();

    boolean isLogEnabled();

    boolean isDnsEnabled();

    void sendLog2(Context context, String key, String msg, JSONObject json);

    void reportLog(JSONObject json, boolean b);

    void monitorApi(Context context, JSONObject json);

    String httpGet(int maxLength, String url) throws Exception;

    int onNetError(Throwable throwable, String[] backupUrl);

    void monitorCommon(String eventKey, JSONObject json);

    String getStringPref(Context context, String key, String defValue);

    int getIntPref(Context context, String key, int defValue);

    void saveSharedPrefs(Context context, Map<String, ?> map);

    String[] getDomains();

    String getSuffixDomain();

    String getChannelPrefix();

    String getProxyHost();

    Map<String, String> getHostAliases();

    String getBaseDomain();

    void onSdkInit();

    ArrayList<String> getBackupIps();

    int getAppId();

    Map<String, String> getServiceHosts();
}
