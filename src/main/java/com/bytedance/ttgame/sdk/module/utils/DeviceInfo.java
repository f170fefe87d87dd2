package com.bytedance.ttgame.sdk.module.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import app.wrapper_utility.NetworkUtils;

/** Facts about the device. */
public class DeviceInfo {
    /** Free bytes on the mounted external storage; 0 when there is none. */
    public static long getAvailableExternalStorageSize() {
        try {
            // StatFs throws on an unusable path, so the mounted state is checked first; any
            // RuntimeException still gives 0.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
            }
        } catch (RuntimeException e) {
            // no readable external storage
        }
        return 0;
    }

    /** True on a test-keys build or when an su binary is on one of the usual paths. */
    public static boolean isRooted() {
        // Either signal is enough; the search stops at the first hit.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/"}) {
            // Only the file's existence is checked, not whether it runs.
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** This process's thread and descriptor use, read now from /proc; -1 for what cannot be read. */
    public static ThreadOOMInfo getThreadOOMInfo() {
        // list() gives null when the directory cannot be read, reported as -1.
        String[] fds = new File("/proc/self/fd").list();
        // Status is reopened for each field, so the values may come from slightly different
        // moments.
        return new ThreadOOMInfo(procValue("/proc/self/status", "VmPeak:"), procValue("/proc/self/status", "VmSize:"),
                fds == null ? -1 : fds.length, procValue("/proc/self/limits", "Max open files"),
                procValue("/proc/self/status", "Threads:"));
    }

    /** The first number after the prefix on the first line that starts with it. */
    private static long procValue(String path, String prefix) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    // First token after the prefix: "VmPeak:  123456 kB" gives 123456; "Max open
                    // files  1024  4096  files" gives 1024, the soft limit.
                    return Long.parseLong(line.substring(prefix.length()).trim().split("\\s+")[0]);
                }
            }
        } catch (Exception ignored) {
        }
        // -1 for a missing file, a missing line, or a token such as "unlimited" that is not a
        // number.
        return -1;
    }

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

    /** Battery level in percent; -1 when unknown. */
    public static int getBattery(Context context) {
        BatteryManager bm = context == null ? null : (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // MIN_VALUE marks a missing manager and is also what getIntProperty can return on error;
        // both become -1.
        int level = bm == null ? Integer.MIN_VALUE : bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        return level == Integer.MIN_VALUE ? -1 : level;
    }

    /** Language of the system, whatever the app's own locale. */
    public static String getSystemLanguage() {
        // Resources.getSystem() ignores the app's configuration; getLocales needs API 24, and
        // index 0 is the user's first choice.
        return Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
    }

    /** Memory in kB (VmPeak, VmSize), open and maximum descriptors, and threads. */
    public static final class ThreadOOMInfo {
        /**
         * -1 in a field means it could not be read.
         */
        public final long vmPeak, vmSize, fdCount, maxFdCount, threadCount;

        ThreadOOMInfo(long vmPeak, long vmSize, long fdCount, long maxFdCount, long threadCount) {
            this.vmPeak = vmPeak;
            this.vmSize = vmSize;
            this.fdCount = fdCount;
            this.maxFdCount = maxFdCount;
            this.threadCount = threadCount;
        }
    }
}
