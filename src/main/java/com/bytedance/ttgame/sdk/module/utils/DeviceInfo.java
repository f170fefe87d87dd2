package com.bytedance.ttgame.sdk.module.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.io.File;

import app.wrapper_utility.NetworkUtils;

/** Facts about the device. */
public class DeviceInfo {
    /** Size of the internal storage, e.g. "64 GB"; null without a context. */
    public static String getRomTotalSize(Context context) {
        return context == null ? null : Formatter.formatFileSize(context, new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    /** Free internal storage, e.g. "12 GB"; null without a context. */
    public static String getRomAvailableSize(Context context) {
        return context == null ? null : Formatter.formatFileSize(context, new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
    }

    /** Name of the mobile network operator; null when unknown. */
    public static String getCarrier(Context context) {
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    /** The connection: NONE, WIFI, MOBILE_4G and the like; null without a context. */
    public static String getNetworkType(Context context) {
        return context == null ? null : NetworkUtils.getNetworkType(context).name();
    }

    /** True when an su binary is on the device. */
    public static boolean isRooted() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** Battery level in percent; -1 when unknown. */
    public static int getBattery(Context context) {
        BatteryManager bm = context == null ? null : (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int level = bm == null ? Integer.MIN_VALUE : bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        return level == Integer.MIN_VALUE ? -1 : level;
    }

    /** Language of the system, whatever the app's own locale. */
    public static String getSystemLanguage() {
        return Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
    }
}
