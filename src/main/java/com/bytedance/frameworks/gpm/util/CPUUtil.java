/*
 * Reads CPU facts for the monitor: the core count from the runtime, each core's maximum frequency
 * from sysfs, the chip name from /proc/cpuinfo, and this process's CPU load. For the load, the
 * last CPU and wall times are kept in shared static fields, so each call measures the interval
 * since the previous call, and callers in different places split those intervals between them.
 */
package com.bytedance.frameworks.gpm.util;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

public class CPUUtil {
    /**
     * -1 marks that no sample has been taken yet.
     */
    private static long lastCpuMs = -1;
    private static long lastWallMs = -1;

    /**
     * Highest maximum frequency over all cores in kHz, from sysfs; 0 when none can be read.
     */
    public static int getCPUMaxFreq() {
        int max = 0;
        // A core whose file is missing or can't be parsed reads as "", which the caught parse
        // error skips, so that core adds nothing to the maximum.
        for (int i = 0; i < getCPUCores(); i++) {
            String freq = readLine("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            try {
                max = Math.max(max, Integer.parseInt(freq.trim()));
            } catch (Exception ignored) {
            }
        }
        return max;
    }

    public static int getCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The "Hardware" (or else "model name") line of /proc/cpuinfo, falling back to Build.HARDWARE.
     */
    public static String getCPUModel() {
        String model = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim();
                // A Hardware line replaces any earlier value, even one from model name; a model
                // name line only counts while nothing has been found yet.
                if (key.equals("Hardware") || (model == null && key.equals("model name"))) {
                    model = line.substring(colon + 1).trim();
                }
            }
        } catch (Exception ignored) {
        } finally {
            CommonUtil.closeSteam(reader);
        }
        return model == null || model.isEmpty() ? Build.HARDWARE : model;
    }

    /**
     * This process's CPU use in percent of all cores since the previous call (the first call
     * measures from process start), e.g. "12.50".
     */
    public static synchronized String getCPUUsage() {
        long cpu = Process.getElapsedCpuTime();
        long wall = SystemClock.elapsedRealtime();
        long cpuDelta = lastCpuMs < 0 ? cpu : cpu - lastCpuMs;
        // The first call measures from process start. Example: 2000 ms of CPU over 4000 ms of wall
        // time on 4 cores gives 100*2000/4000/4 = 12.50.
        long wallDelta = lastWallMs < 0 ? wall - Process.getStartElapsedRealtime() : wall - lastWallMs;
        lastCpuMs = cpu;
        lastWallMs = wall;
        // A zero or negative wall interval gives 0.00 instead of an infinite or NaN result.
        double usage = wallDelta <= 0 ? 0 : 100.0 * cpuDelta / wallDelta / getCPUCores();
        return String.format(Locale.US, "%.2f", usage);
    }

    private static String readLine(String path) {
        if (!new File(path).exists()) return "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (Exception e) {
            return "";
        } finally {
            CommonUtil.closeSteam(reader);
        }
    }
}
