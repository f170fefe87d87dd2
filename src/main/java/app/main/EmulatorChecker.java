package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.bytedance.gameprotect.IEmulatorCallback;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * GameProtect's client emulator check (from the device's build properties and files), and the
 * screen helpers (notch, status bar, navigation bar) the web page and isAnomalous use.
 */
public final class EmulatorChecker {
    /** Build-property markers of an emulator; the marker found is the emulator type. */
    private static final String[] MARKERS = {"goldfish", "ranchu", "sdk_gphone", "vbox", "genymotion", "nox",
            "bluestacks", "emulator", "generic"};
    /** Files only an emulator has, each with its type. */
    private static final String[][] FILES = {{"/dev/qemu_pipe", "qemu"}, {"/dev/socket/qemud", "qemu"},
            {"/dev/goldfish_pipe", "goldfish"}, {"/system/bin/qemu-props", "qemu"}, {"/system/bin/nox-prop", "nox"},
            {"/system/bin/microvirt-prop", "memu"}, {"/system/bin/ttVM-prop", "ttvm"},
            {"/data/.bluestacks.prop", "bluestacks"}, {"/system/lib/vboxsf.ko", "vbox"}};

    private EmulatorChecker() {
    }

    /**
     * Answers once, off the calling thread: OnSuccess with the verdict and type ("" on a device),
     * or OnFailure when the check throws or takes longer than timeout ms (0: no limit).
     */
    public static void check(IEmulatorCallback callback, long timeout) {
        // Shared by the timer and the check: whichever sets it first answers, and the other stays
        // silent.
        AtomicBoolean answered = new AtomicBoolean();
        if (timeout > 0) {
            // The timer is not cancelled when the check answers first; it then finds answered set
            // and does nothing.
            ExecutorManager.getInstance().getScheduledExecutor().schedule(() -> {
                if (answered.compareAndSet(false, true)) {
                    callback.OnFailure("emulator check timed out after " + timeout + " ms");
                }
            }, timeout, TimeUnit.MILLISECONDS);
        }
        // Runs on executor 1, so the callback comes from that thread or from the scheduler's.
        ExecutorManager.getInstance().getExecutor(1).execute(() -> {
            String type;
            try {
                type = emulatorType();
            } catch (Throwable t) {
                if (answered.compareAndSet(false, true)) {
                    callback.OnFailure(String.valueOf(t));
                }
                // No OnSuccess follows a failure.
                return;
            }
            if (answered.compareAndSet(false, true)) {
                // A device with no marker gets false and "".
                callback.OnSuccess(type != null, type == null ? "" : type);
            }
        });
    }

    /** The emulator type, or null when nothing marks the device as one. */
    private static String emulatorType() {
        // Joined with '|' and lowercased with Locale.ROOT, so matching ignores case the same way
        // in every locale.
        String props = (Build.FINGERPRINT + '|' + Build.MODEL + '|' + Build.MANUFACTURER + '|' + Build.BRAND + '|'
                + Build.HARDWARE + '|' + Build.PRODUCT + '|' + Build.DEVICE).toLowerCase(Locale.ROOT);
        // Markers are checked in array order, so the earlier, narrower ones win over "emulator"
        // and "generic".
        for (String marker : MARKERS) {
            if (props.contains(marker)) {
                return marker;
            }
        }
        // Files are checked only when no marker matched.
        for (String[] file : FILES) {
            if (new File(file[0]).exists()) {
                return file[1];
            }
        }
        return null;
    }

    /** 1 when the screen has a notch (display cutout), else 0. */
    public static int check(Activity activity) {
        // Unlike check(IEmulatorCallback, long), this overload answers on the calling thread.
        return isConcaveScreen(activity) ? 1 : 0;
    }

    /** Whether the screen has a notch: the window's cutout once attached, else the device's cutout resource. */
    public static boolean isConcaveScreen(Context context) {
        if (context == null) {
            return false;
        }
        // Root insets exist only once the window is attached. Before that, or below API 28, the
        // device resource decides.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = ((Activity) context).getWindow();
            WindowInsets insets = window == null ? null : window.getDecorView().getRootWindowInsets();
            if (insets != null) {
                return insets.getDisplayCutout() != null;
            }
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        // A non-empty config_mainBuiltInDisplayCutout string means the device declares a cutout.
        return id != 0 && !TextUtils.isEmpty(res.getString(id));
    }

    public static int statusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    /** Room kept above the page for the notch: the status bar's height on a notched screen, else 0. */
    public static int statusBarStubHeight(Activity activity) {
        return isConcaveScreen(activity) ? statusBarHeight(activity) : 0;
    }

    /** The navigation bar's height, 0 when the device shows none. */
    public static int navBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int show = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // When config_showNavigationBar is absent its id is 0, and the height is still returned.
        return show != 0 && !res.getBoolean(show) ? 0 : dimen(context, "navigation_bar_height");
    }

    /** Lays a fullscreen window out under the status bar area, so the stub above the page keeps it clear. */
    public static void fixWindow(Window window) {
        View decor = window.getDecorView();
        // Adds to the window's existing flags rather than replacing them.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private static int dimen(Context context, String name) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // 0 when the platform has no dimension of that name.
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
