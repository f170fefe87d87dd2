package com.bytedance.frameworks.gpm.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class APPUtil {
    /** Version of this monitor library. */
    private static final String SDK_VERSION = "1.0.0";

    /**
     * The app's version code; 0 without a context or package info.
     */
    public static int getBuildVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The app's version name; "" without a context or package info.
     */
    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A package with a null versionName also gives "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * This library's own version, not the app's.
     */
    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Flags 0 request only the basic package fields. Any failure gives null, and the
            // callers fall back to their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
