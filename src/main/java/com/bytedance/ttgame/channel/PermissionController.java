/*
 * Matches each system permission request to its listener by request code. Codes count up from
 * 0x4700, and each listener waits in a static map until dispatchPermissionResult arrives with the
 * same code, which removes it. Both methods lock the class, so handing out codes and updating the
 * map stay consistent across threads.
 */
package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.bytedance.ttgame.channel.utils.PermissionUserActionHelper;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;

/**
 * Asks for runtime permissions through the Activity; permissions already granted are answered at once,
 * the rest when the Activity's result is dispatched back, which also reports the player's choice for each.
 */
public class PermissionController {
    private static final SparseArray<IPermissionReqListener> pending = new SparseArray<>();
    private static int nextRequestCode = 0x4700;

    public static synchronized void checkPermission(Activity activity, String[] permissions, IPermissionReqListener listener) {
        int[] results = new int[permissions.length];
        // One denied permission is enough to send the whole array to the system, including the
        // permissions already granted.
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            results[i] = activity.checkSelfPermission(permissions[i]);
            allGranted &= results[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            if (listener != null) {
                listener.onPermissionResult(permissions, results);
            }
            return;
        }
        // Each request gets a fresh code, which keeps overlapping requests and their listeners
        // apart.
        int requestCode = nextRequestCode++;
        pending.put(requestCode, listener);
        activity.requestPermissions(permissions, requestCode);
    }

    public static synchronized void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Codes this class didn't hand out, or has already answered, are ignored.
        if (pending.indexOfKey(requestCode) < 0) {
            return;
        }
        IPermissionReqListener listener = pending.get(requestCode);
        pending.remove(requestCode);
        for (int i = 0; i < grantResults.length; i++) {
            // A denial the system will no longer explain to the player is reported as
            // denied-with-no-remind in place of the raw grant result.
            boolean noRemind = grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(permissions[i]);
            PermissionUserActionHelper.reportUserSelect(activity, permissions[i],
                    noRemind ? PermissionUserActionHelper.ACTION_DENIED_WITH_NO_REMIND : grantResults[i]);
        }
        if (listener != null) {
            listener.onPermissionResult(permissions, grantResults);
        }
    }
}
