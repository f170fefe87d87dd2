/*
 * Answers questions about the current process and thread: its name, whether it is the app's main
 * or a sandboxed process, and which app processes are running. getProcessName backs the other
 * checks. It tries AppContextHolder first, then a static cache, then ActivityManager, then /proc,
 * and caches what the last two find.
 */
package app.main;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProcessUtils {
    private static final String sandboxedProcessMarker = "sandboxed_process";
    /**
     * Returned in place of a null system list; it is shared, so anything added to it is seen by
     * every later caller.
     */
    static final List<ActivityManager.RunningAppProcessInfo> fallbackProcessList = new ArrayList();
    private static String cachedProcessName = null;

    /**
     * True only for an exact match with the package name: "pkg:remote" fails on the colon, and a
     * null name fails too.
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        if (processName != null && processName.contains(":"))
            return false;
        if (processName == null || !processName.equals(context.getPackageName()))
            return false;
        return true;
    }

    /**
     * Substring match, so any name containing the marker counts.
     */
    public static boolean isSandboxedProcess(Context context) {
        String processName = getProcessName(context);
        return processName != null && processName.contains(sandboxedProcessMarker);
    }

    public static String getProcessName(Context context) {
        String processName = AppContextHolder.getProcessName();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        String cachedName = cachedProcessName;
        if (!TextUtils.isEmpty(cachedName)) {
            return cachedName;
        }
        // The pid match stops at the first entry. A null list from the system throws here, is
        // caught, and leads to the /proc fallback.
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                if (processInfo.pid == pid) {
                    Logger.debug("Process", "processName = " + processInfo.processName);
                    ProcessUtils.cachedProcessName = processInfo.processName;
                    return ProcessUtils.cachedProcessName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fall back to reading the name from /proc
        ProcessUtils.cachedProcessName = readProcessNameFromProc();
        return ProcessUtils.cachedProcessName;
    }

    private static String readProcessNameFromProc() {
        BufferedReader reader = null;
        try {
            // cmdline holds NUL-separated arguments. ISO-8859-1 maps each byte to one char, and
            // the loop stops at the first NUL or at end of file, leaving just the process name.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            for (int c = 0; (c = reader.read()) > 0;)
                sb.append((char) c);
            Logger.debug("Process", "get processName = " + sb.toString());
            return sb.toString();
        } catch (Throwable e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {

                }
            }
        }
        // Any read failure ends here with null.
        return null;
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        ActivityManager activityManager = (ActivityManager) AppContextHolder.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        return runningAppProcesses == null ? fallbackProcessList : runningAppProcesses;
    }

    public static boolean isMainThread() {
        // A thread without a Looper gets null from myLooper, so it never counts as the main
        // thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
