package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Screen helpers of the web screen: status and navigation bar sizes and the display notch.
 */
public class EmulatorChecker {

    /** True when the activity's screen has a cutout (notch); false for other contexts. */
    public static boolean isConcaveScreen(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !(context instanceof Activity)) {
            return false;
        }
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static int statusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int navBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    /** Room the title bar leaves above itself: the status bar height when the window draws under it, else 0. */
    public static int statusBarStubHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        Window window = activity.getWindow();
        boolean underStatusBar = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
        return underStatusBar ? statusBarHeight(activity) : 0;
    }

    /** Full screen for landscape: hides the system bars until the player swipes them in. */
    public static void fixWindow(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private static int systemDimen(Context context, String name) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
