/*
 * Keeps static, volatile network state that addCommonParams appends to request URLs: a client
 * UUID, a carrier and an app id from init, and optional AppLog, user and location contexts.
 * Setters and init may run from any thread. Each addCommonParams call reads each context field
 * once into a local, so a context swapped mid-call is never used half old and half new.
 */
package com.bytedance.ttgame.main.internal.net;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;

import java.util.Map;
import java.util.UUID;

/**
 * The network layer's shared state: the client UUID and the contexts that give the common URL parameters
 * (AppLog's, the user's and the location's).
 */
public class TTNetUtil {

    /** AppLog's side of the common parameters. */
    public interface AppLogInfoContext {
        Bundle getCustomHeaders();

        String getAdjustDid();

        String addCommonParams(String url, boolean isApi);
    }

    /** The signed-in user. */
    public interface UserInfoContext {
        String getUserId();
    }

    /** The player's location. */
    public interface LocationContext {
        String getCountry();

        String getCity();
    }

    private static volatile String clientUUID;
    private static volatile String carrier;
    private static volatile String appId;
    private static volatile AppLogInfoContext appLogInfoContext;
    private static volatile UserInfoContext userInfoContext;
    private static volatile LocationContext locationContext;

    /**
     * A random UUID that is not stored here; a caller passes it to setClientUUID to make it the
     * one sent.
     */
    public static String createNewUUID() {
        return UUID.randomUUID().toString();
    }

    public static void setClientUUID(String uuid) {
        clientUUID = uuid;
    }

    public static String getClientUUID() {
        return clientUUID;
    }

    public static void init(Context context, String networkOperator, SdkConfig sdkConfig) {
        carrier = networkOperator;
        // A null config leaves appId null, so gsdk_app_id is left out of every URL.
        appId = sdkConfig == null ? null : sdkConfig.appId;
    }

    public static void setAppLogInfoContext(AppLogInfoContext context) {
        appLogInfoContext = context;
    }

    public static void setUserInfoContext(UserInfoContext context) {
        userInfoContext = context;
    }

    public static void setLocationContext(LocationContext context) {
        locationContext = context;
    }

    /** The url with AppLog's common parameters, the given SDK parameters, and the client's own. */
    public static String addCommonParams(String url, boolean isApi, Map<String, String> sdkParams) {
        // A null or empty url is returned as given, with no parameters added.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        AppLogInfoContext appLog = appLogInfoContext;
        // Without an AppLog context, or when it returns null, the original url is the base.
        String withAppLog = appLog == null ? url : appLog.addCommonParams(url, isApi);
        Uri.Builder builder = Uri.parse(withAppLog == null ? url : withAppLog).buildUpon();
        // SDK parameters are appended, not replaced, so a key already in the url ends up twice.
        if (sdkParams != null) {
            for (Map.Entry<String, String> entry : sdkParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // append skips null or empty values. For example, with clientUUID set and carrier null,
        // client_uuid is added and carrier is not.
        append(builder, "client_uuid", clientUUID);
        append(builder, "carrier", carrier);
        append(builder, "gsdk_app_id", appId);
        UserInfoContext user = userInfoContext;
        append(builder, "user_id", user == null ? null : user.getUserId());
        LocationContext location = locationContext;
        // country and city are considered only when a location context is set, and each is still
        // skipped if empty.
        if (location != null) {
            append(builder, "country", location.getCountry());
            append(builder, "city", location.getCity());
        }
        return builder.build().toString();
    }

    private static void append(Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
    }
}
