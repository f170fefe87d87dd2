package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;

/**
 * Asks for runtime permissions through the Activity; permissions already granted are answered at once,
 * the rest when the Activity's result is dispatched back.
 */
public class PermissionController {
    private static final SparseArray<IPermissionReqListener> pending = new SparseArray<>();
    private static int nextRequestCode = 0x4700;

    public static synchronized void checkPermission(Activity activity, String[] permissions, IPermissionReqListener listener) {
        int[] results = new int[permissions.length];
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
        int requestCode = nextRequestCode++;
        pending.put(requestCode, listener);
        activity.requestPermissions(permissions, requestCode);
    }

    public static synchronized void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        IPermissionReqListener listener = pending.get(requestCode);
        pending.remove(requestCode);
        if (listener != null) {
            listener.onPermissionResult(permissions, grantResults);
        }
    }
}
