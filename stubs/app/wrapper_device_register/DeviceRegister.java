// Stand-in for the maker's device register: asks the AppLog host once for a device id and an install id, keeps them in the "applog_stats" preferences and tells the callbacks.
package app.wrapper_device_register;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.wrapper_utility.NetworkClient;
import timber.log.Timber;

/**
 * Request: POST <host>/service/2/device_register/ through NetworkClient.getDefault(), body a JSON object of the basic data
 * (os, os_version, device_model, device_brand, package, aid, app_name, channel, version_code, update_version_code).
 * Answer: {"device_id":"...","install_id":"..."}. No host, no answer or no device_id: no id.
 */
public class DeviceRegister {
    private static final List<Callback> CALLBACKS = new CopyOnWriteArrayList<>();
    static volatile AppInfoSource source;
    private static volatile String did = "";
    private static volatile String iid = "";
    private static boolean loaded;
    private static boolean asked;

    public interface Callback {
        void onDeviceInfoChanged(String did, String iid);

        void onRemoteConfigUpdate(boolean success, boolean isNew);

        void onDidLoadLocally(boolean success);
    }

    public static void registerCallback(Callback callback) {
        CALLBACKS.add(callback);
    }

    public static String getDeviceId() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    /** AppLog's hook: loads the stored ids once, and asks host once while there are none (a null host asks nothing). */
    public static synchronized void start(AppInfoSource info, String host) {
        source = info;
        if (!loaded) {
            loaded = true;
            SharedPreferences sp = prefs();
            did = sp.getString("device_id", "");
            iid = sp.getString("install_id", "");
            if (!did.isEmpty()) {
                for (Callback cb : CALLBACKS) cb.onDidLoadLocally(true);
            }
        }
        if (!did.isEmpty() || host == null || host.isEmpty() || asked) return;
        asked = true;
        new Thread(() -> ask(host), "device_register").start();
    }

    private static SharedPreferences prefs() {
        return source.getContext().getSharedPreferences("applog_stats", Context.MODE_PRIVATE);
    }

    private static void ask(String host) {
        NetworkClient client = NetworkClient.getDefault();
        if (client == null) {
            Timber.tag("DeviceRegister").w("no network client, no device id");
            return;
        }
        Map<String, String> body = new HashMap<>();
        fill(body);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String newDid;
        String newIid;
        try {
            String answer = client.post(host.replaceAll("/+$", "") + "/service/2/device_register/",
                    new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8), headers, new NetworkClient.RequestContext());
            JSONObject json = new JSONObject(answer == null ? "{}" : answer);
            newDid = json.optString("device_id");
            newIid = json.optString("install_id");
        } catch (Exception e) {
            Timber.tag("DeviceRegister").w(e, "register failed, no device id");
            return;
        }
        if (newDid.isEmpty()) {
            Timber.tag("DeviceRegister").w("server gave no device id");
            return;
        }
        did = newDid;
        iid = newIid;
        prefs().edit().putString("device_id", newDid).putString("install_id", newIid).apply();
        for (Callback cb : CALLBACKS) cb.onDeviceInfoChanged(newDid, newIid);
    }

    /** The basic data, plus the ids once there are some. */
    static void fill(Map<String, ? super String> m) {
        m.put("os", "android");
        m.put("os_version", Build.VERSION.RELEASE);
        m.put("device_model", Build.MODEL);
        m.put("device_brand", Build.BRAND);
        AppInfoSource s = source;
        if (s != null) {
            m.put("package", s.getContext().getPackageName());
            m.put("aid", String.valueOf(s.getAppId()));
            m.put("app_name", s.getAppName());
            m.put("channel", s.getChannel());
            m.put("version_code", String.valueOf(s.getAppVersionCode()));
            m.put("update_version_code", String.valueOf(s.getUpdateVersionCode()));
        }
        if (!did.isEmpty()) {
            m.put("device_id", did);
            m.put("install_id", iid);
        }
    }
}
