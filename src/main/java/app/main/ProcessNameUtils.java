/*
 * Finds the current process name and caches it in a static field, first by matching this pid among
 * ActivityManager's running processes and otherwise by reading the proc cmdline file.
 * isMainProcess uses it to tell the main app process apart from one with a colon suffix.
 */
package app.main;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public final class ProcessNameUtils {

  private static String processName;

  private ProcessNameUtils() {
  }

  public static String getProcessName(Context context) {
    // Only a non-empty name is served from the cache, so a null result from both lookups is
    // retried on the next call.
    if (!TextUtils.isEmpty(processName)) {
      return processName;
    }
    try {
      int pid = android.os.Process.myPid();
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      // Any failure here, including a null process list, is caught, and the cmdline file is tried
      // instead.
      for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
        if (info.pid == pid) {
          processName = info.processName;
          return info.processName;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    processName = readProcessNameFromCmdline();
    return processName;
  }

  public static boolean isMainProcess(Context context) {
    String processName = getProcessName(context);
    // A name such as "com.example.app:push" is a secondary process; otherwise the name must equal
    // the package name exactly.
    if (processName != null && processName.contains(":")) {
      return false;
    }
    return processName != null && processName.equals(context.getPackageName());
  }

  private static String readProcessNameFromCmdline() {
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(
          new FileInputStream("/proc/"
              + android.os.Process.myPid() + "/cmdline"),
          "iso-8859-1"));
      int c = 0;
      StringBuilder processNameBuilder = new StringBuilder();
      // Stops at the first zero byte or at end of file, because cmdline separates arguments with
      // NUL; ISO-8859-1 maps each byte to one char.
      while ((c = reader.read()) > 0) {
        processNameBuilder.append((char) c);
      }
      return processNameBuilder.toString();
    } catch (Throwable e) {
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (Exception e) {
        }
      }
    }
    return null;
  }
}
