/*
 * Holds SDK state shared with subclasses: the application context and SdkConfig set by
 * setupContext, plus a network flag and a memory trim level that system callbacks update. It also
 * keeps the current AppLog session received through SessionListener. From these it derives the
 * environment name and debug mode. sendLog sends events, optionally prefixing the name and adding
 * a marker parameter.
 */
package app.main;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.utils.NetworkChangeManager;
import com.bytedance.ttgame.sdk.module.utils.NetworkChangeReceiver;
import com.ss.android.common.lib.AppLogNewUtils;

import app.wrapper_applog.AppLogClient;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GameSdkBase implements AppLogClient.SessionListener {
    protected static final String GSDK_INIT_TAG = "gsdk_init";
    /**
     * Null until updateSession first runs; volatile so readers on other threads see the latest
     * session.
     */
    private volatile String sessionValue;

    // 环境标识
    private static final String ENV_BOE = "boe";
    private static final String ENV_SANDBOX = "sandbox";
    private static final String ENV_ONLINE = "online";

    private static volatile boolean initialized = false;
    /**
     * Static, so the last setupContext call wins across all instances; null before the first one.
     */
    public static Context appContext;
    protected SdkConfig sdkConfig;
    protected Map<String, Object> extraParams;
    /**
     * Starts true and is then overwritten by the network change listener; being static, it is
     * shared by all instances.
     */
    private static boolean networkAvailable = true;
    private boolean debugOverride = false;
    /**
     * The last level passed to onTrimMemory; 0 until the system sends one.
     */
    private int memoryLevel = 0;

    protected void setupContext(Context context, SdkConfig config) {
        // A null context returns before anything is stored, config included, and getEnv needs
        // sdkConfig to be set.
        if (null == context) {
            return;
        }
        appContext = context;
        sdkConfig = config;
        // Each call adds another network listener and another component callback.
        NetworkChangeManager.getInstance().register(context, new NetworkChangeReceiver.INetworkAvailable() {
            @Override
            public void isAvailable(boolean available) {
                networkAvailable = available;
            }
        });
        appContext.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                memoryLevel = level;
            }

            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {

            }
        });
    }

    public String getEnv() {
        String curEnv = ENV_ONLINE;
        // BOE takes precedence: with both flags set the result is "boe", and with neither it is
        // "online".
        if (sdkConfig.mIsBoe) {
            curEnv = ENV_BOE;
        } else if (sdkConfig.mIsSandBox) {
            curEnv = ENV_SANDBOX;
        }
        return curEnv;
    }

    public String getSessionValue() {
        return sessionValue;
    }


    @Override
    public void onEventSent(long logId, String eventName, JSONObject data) {

    }

    @Override
    public void onTick(long sec) {

    }

    @Override
    public void updateSession(long logId, String newSession, JSONObject fullParams) {
        sessionValue = newSession;
    }

    public void sendLog(String eventName, JSONObject params) {
        sendLog(true, eventName, params);
    }


    public void sendLog(boolean addPrefix, String eventName, JSONObject params) {
        // The prefix is added at most once: "login" becomes "mgame_login", while "mgame_login" or
        // an empty name passes unchanged and gets no marker parameter.
        if (addPrefix && !TextUtils.isEmpty(eventName) && !eventName.startsWith("mgame_")) {
            eventName = "mgame_" + eventName;
            if (params != null) {
                try {
                    // The marker value depends on the build flavor, with one value for CN builds
                    // and another for the rest.
                    params.put("params_for_special", FlavorUtilKt.isCnFlavor() ? "xuanwu" : "xuanwu_overseas");
                } catch (JSONException e) {
                    Timber.tag("mgame_event").e(e.getLocalizedMessage());
                }
            }
        }
        AppLogNewUtils.onEventV3(eventName, params);
    }

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public boolean isDebug() {
        try {
            // Debug mode is on if the config flag is set or the stored debug preference is true;
            // any exception while reading yields false.
            return (sdkConfig != null && sdkConfig.mIsDebug) || (GameSdkBase.appContext != null && (GameSdkBase.appContext.getSharedPreferences("shared_prefs_doraemon", 0).getBoolean("debug_flag_open", false)))  ;
        } catch (Exception e) {
            return false;
        }
    }

    public int getMemoryLevel() {
        return memoryLevel;
    }
}
