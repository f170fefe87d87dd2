/*
 * Shows text in a short-duration Android toast; call it from a thread that has a Looper.
 */
package com.bytedance.ttgame.framework.module.util;

import android.content.Context;
import android.widget.Toast;

/** Shows a short toast. */
public class CustomToast {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
