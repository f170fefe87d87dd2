package com.bytedance.ttgame.sdk.module.utils;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;

/** The international region the game serves: America or the rest, from the "region" key of the SDK config. */
public class I18nUtils {
    private static boolean america;

    public static void init(Context context, SdkConfig sdkConfig) {
        // Only a region of "us", in any case, counts as America; a missing config or key gives
        // false, and a new init overwrites it.
        america = sdkConfig != null && sdkConfig.rawConfig != null
                && "us".equalsIgnoreCase(sdkConfig.rawConfig.optString("region"));
    }

    public static boolean isAmerica() {
        return america;
    }
}
