package com.bytedance.ttgame.sdk.module.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/** Facts about the device. */
public class DeviceInfo {
    /** Free bytes on the mounted external storage; 0 when there is none. */
    public static long getAvailableExternalStorageSize() {
        try {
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
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/xbin/", "/data/local/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** This process's thread and descriptor use, read now from /proc; -1 for what cannot be read. */
    public static ThreadOOMInfo getThreadOOMInfo() {
        String[] fds = new File("/proc/self/fd").list();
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
                    return Long.parseLong(line.substring(prefix.length()).trim().split("\\s+")[0]);
                }
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    /** Memory in kB (VmPeak, VmSize), open and maximum descriptors, and threads. */
    public static final class ThreadOOMInfo {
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
