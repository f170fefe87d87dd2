/*
 * Reads device identity straight from Build, and the screen size from the system's display
 * metrics, so none of these methods needs a Context.
 */
package com.bytedance.frameworks.gpm.util;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceUtil {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOS() {
        return "Android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Screen size in pixels as "width*height", e.g. "1080*2400".
     */
    public static String getResolution() {
        // System resources are used, so this works without an Activity or app Context.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
