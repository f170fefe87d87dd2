/*
 * Holds start-up settings in one shared instance; its setters are synchronized, so values set from
 * different threads are written under the instance lock.
 */
package app.main;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Keeps what GameProtect is configured with: app id, region, device info and user id. */
public final class SdkConfigurator {
    private static final SdkConfigurator INSTANCE = new SdkConfigurator();
    /**
     * Setting a key again replaces its earlier value.
     */
    private final Map<String, String> deviceInfo = new HashMap<>();
    private Context context;
    private String appId;
    private int region;
    private String userId;

    public static SdkConfigurator getInstance() {
        return INSTANCE;
    }

    /**
     * Calling init again overwrites these three values but keeps the device info and user id set
     * separately.
     */
    public synchronized void init(Context context, String appId, int region) {
        this.context = context;
        this.appId = appId;
        this.region = region;
    }

    public synchronized void setDeviceInfo(String key, String value) {
        deviceInfo.put(key, value);
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }
}
