/*
 * Checks device build strings by case-insensitive substring: the manufacturer against one vendor
 * literal, and the display build id against another.
 */
package app.main;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public final class RomUtils {
  private static final CharSequence amigoBrand = "amigo";

  private RomUtils() {
  }

  public static boolean isOppo() {
    String brand = Build.MANUFACTURER;
    if (!TextUtils.isEmpty(brand)) {
      return brand.toLowerCase(Locale.getDefault()).contains("oppo");
    }
    return false;
  }

  public static boolean isAmigo() {
    // Lowercases with the default locale before matching.
    if (!TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.toLowerCase(Locale.getDefault()).contains(amigoBrand)) {
      return true;
    }
    return false;
  }
}
