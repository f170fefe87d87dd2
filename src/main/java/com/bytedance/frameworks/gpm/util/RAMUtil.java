package com.bytedance.frameworks.gpm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;

import org.json.JSONObject;

public class RAMUtil {
    /**
     * Total RAM in KiB from the MemTotal line of /proc/meminfo; 0 when it cannot be read.
     */
    public static int getRAMSize() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Strips every non-digit, e.g. "MemTotal:  3891236 kB" gives 3891236. An int
                    // holds up to about 2 TiB in KiB.
                    return Integer.parseInt(line.replaceAll("\\D+", ""));
                }
            }
        } catch (Exception ignored) {
        } finally {
            CommonUtil.closeSteam(reader);
        }
        return 0;
    }

    /**
     * This process's memory in KiB as JSON text, e.g. {"total_pss":81234,"java_heap":20480,
     * "native_heap":30720}; "{}" when it cannot be read.
     */
    public static String getMemoryUsage(Context context) {
        JSONObject usage = new JSONObject();
        try {
            Debug.MemoryInfo info;
            if (context != null) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // One pid goes in, so the single MemoryInfo is at index 0.
                info = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()})[0];
            } else {
                info = new Debug.MemoryInfo();
                Debug.getMemoryInfo(info);
            }
            usage.put("total_pss", info.getTotalPss());
            // Used Java heap is allocated minus free, converted from bytes to KiB.
            usage.put("java_heap", (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024);
            usage.put("native_heap", Debug.getNativeHeapAllocatedSize() / 1024);
        } catch (Throwable ignored) {
        }
        // A failure part-way keeps the keys already put, so the text may hold only some of them.
        return usage.toString();
    }

    /**
     * Collects garbage and runs pending finalizers, then collects what they freed.
     */
    public static void gcAndFinalize() {
        Runtime.getRuntime().gc();
        System.runFinalization();
        Runtime.getRuntime().gc();
    }
}
