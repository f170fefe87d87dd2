/*
 * Reports whether the device runs API 28 or later, counting an API 27 build with a positive
 * preview level as 28.
 */
package app.main;

import android.os.Build;

public final class ApiLevelUtils {

  private ApiLevelUtils() {
  }

  public static boolean isApi28OrHigher() {
    boolean apiLevelHigher28 = Build.VERSION.SDK_INT >= 28;
    boolean apiLevelAndroidP = false;
    if (Build.VERSION.SDK_INT == 27 && Build.VERSION.PREVIEW_SDK_INT > 0) {
      apiLevelAndroidP = true;
    }
    return apiLevelHigher28 || apiLevelAndroidP;
  }
}
