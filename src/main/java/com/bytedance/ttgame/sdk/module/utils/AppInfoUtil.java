/*
 * Looks up the host app's own package on each call and turns a missing package into an empty name
 * or a zero code, so callers never get an exception or a null version name.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The host app's name and version from the package manager. */
public class AppInfoUtil {

    /**
     * Flags 0 asks for no extra package details; returning null here lets each getter pick its own
     * default.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(Context context) {
        // String.valueOf converts the label, which loadLabel returns as a CharSequence.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
