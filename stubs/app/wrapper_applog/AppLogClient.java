// Stand-in for the maker's AppLog library: keeps events and sends them through the default NetworkClient.
package app.wrapper_applog;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.wrapper_device_register.DeviceRegister;
import app.wrapper_device_register.DeviceRegisterParams;
import app.wrapper_utility.NetworkClient;
import timber.log.Timber;

/**
 * Events: POST <EventVerify host>/service/2/app_log/ with body
 * {"header":{basic device data, ids, custom headers, "user_id", "package", "session_id"},
 * "events":[{"event":name,"params":{...},"session_id":"...","event_id":n,"local_time_ms":t}]}.
 * The host is EventVerify's (the event-verify host, else the configured SDK server); device register asks the same host.
 * Until there are a host, a client and a device id, or when a send fails, the events stay in memory for the next send.
 */
public class AppLogClient {
    public static int initMode;

    private static final List<JSONObject> PENDING = new ArrayList<>();
    private static final Bundle HEADER = new Bundle();
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "applog");
        t.setDaemon(true);
        return t;
    });
    private static volatile AppLogConfigBuilder config;
    private static volatile SessionListener listener;
    private static volatile String session;
    private static volatile long userId;
    private static volatile String packageName;
    private static long nextId;

    public interface SessionListener {
        void onEventSent(long logId, String eventName, JSONObject data);

        void onTick(long sec);

        void updateSession(long logId, String newSession, JSONObject fullParams);
    }

    public interface Options {
        boolean isEncryptEnabled();

        boolean isEventV3Enabled();

        boolean isRecoveryEnabled();
    }

    static void init(AppLogConfigBuilder c) {
        config = c;
        DeviceRegister.registerCallback(new DeviceRegister.Callback() {
            public void onDeviceInfoChanged(String did, String iid) {
                flush();
            }

            public void onRemoteConfigUpdate(boolean success, boolean isNew) {
            }

            public void onDidLoadLocally(boolean success) {
                flush();
            }
        });
        ensureSession();
        start();
    }

    /** Starts device register and sends what is kept, once both the config and (for sending) a host are known. */
    static void start() {
        AppLogConfigBuilder c = config;
        if (c == null) return;
        DeviceRegister.start(c.source, EventVerify.inst().sendHost());
        flush();
    }

    static synchronized void ensureSession() {
        if (session != null) return;
        session = UUID.randomUUID().toString();
        SessionListener l = listener;
        if (l != null) l.updateSession(++nextId, session, header());
    }

    static void endSession() {
        flush();
        session = null;
    }

    public static void setDataProvider(SessionListener l) {
        listener = l;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static void setUserId(long id) {
        userId = id;
    }

    public static String getUserId() {
        return userId == 0 ? "" : String.valueOf(userId);
    }

    public static String getSessionId() {
        return session == null ? "" : session;
    }

    public static void updateHeader(Bundle bundle) {
        synchronized (HEADER) {
            HEADER.putAll(bundle);
        }
    }

    /** The url with the AppLog ids, app id and channel added where it lacks them. */
    public static String getEncodedParam(String url, boolean isApi) {
        if (url == null) return null;
        Map<String, String> m = new HashMap<>();
        DeviceRegisterParams.fillBasicData(m, false);
        m.put("iid", m.remove("install_id"));
        Uri uri = Uri.parse(url);
        Uri.Builder b = uri.buildUpon();
        for (String k : new String[]{"device_id", "iid", "aid", "channel"}) {
            String v = m.get(k);
            if (v != null && !v.isEmpty() && uri.getQueryParameter(k) == null) b.appendQueryParameter(k, v);
        }
        return b.build().toString();
    }

    public static void fillJsonInfo(JSONObject data, boolean useSession) {
        try {
            data.put("device_id", DeviceRegister.getDeviceId());
            data.put("install_id", DeviceRegister.getIid());
            data.put("user_id", getUserId());
            if (useSession) data.put("session_id", getSessionId());
        } catch (JSONException e) {
            Timber.tag("AppLog").e(e);
        }
    }

    public static synchronized void onEventV3(String event, JSONObject params) {
        JSONObject e = new JSONObject();
        try {
            e.put("event", event);
            e.put("params", params == null ? new JSONObject() : new JSONObject(params.toString()));
            e.put("session_id", getSessionId());
            e.put("event_id", ++nextId);
            e.put("local_time_ms", System.currentTimeMillis());
        } catch (JSONException ex) {
            Timber.tag("AppLog").e(ex);
            return;
        }
        synchronized (PENDING) {
            PENDING.add(e);
        }
        Timber.tag("AppLog").d("event %s %s", event, params);
        flush();
    }

    public static void flush() {
        SENDER.execute(AppLogClient::send);
    }

    private static JSONObject header() {
        Map<String, String> m = new HashMap<>();
        DeviceRegisterParams.fillBasicData(m, false);
        JSONObject h = new JSONObject(m);
        try {
            synchronized (HEADER) {
                for (String k : HEADER.keySet()) h.put(k, JSONObject.wrap(HEADER.get(k)));
            }
            h.put("user_id", getUserId());
            if (packageName != null) h.put("package", packageName);
            h.put("session_id", getSessionId());
        } catch (JSONException e) {
            Timber.tag("AppLog").e(e);
        }
        return h;
    }

    private static void send() {
        String host = EventVerify.inst().sendHost();
        NetworkClient client = NetworkClient.getDefault();
        List<JSONObject> batch;
        synchronized (PENDING) {
            if (host == null || client == null || DeviceRegister.getDeviceId().isEmpty() || PENDING.isEmpty()) return;
            batch = new ArrayList<>(PENDING);
        }
        try {
            JSONObject body = new JSONObject().put("header", header()).put("events", new JSONArray(batch));
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            String answer = client.post(host.replaceAll("/+$", "") + "/service/2/app_log/",
                    body.toString().getBytes(StandardCharsets.UTF_8), headers, new NetworkClient.RequestContext());
            if (answer == null) return;
        } catch (Exception e) {
            Timber.tag("AppLog").w(e, "send failed, %d events kept", batch.size());
            return;
        }
        synchronized (PENDING) {
            PENDING.removeAll(batch);
        }
        SessionListener l = listener;
        if (l != null) {
            for (JSONObject e : batch) l.onEventSent(e.optLong("event_id"), e.optString("event"), e.optJSONObject("params"));
        }
    }
}
