package com.bytedance.ttgame.framework.module.util;

import android.text.TextUtils;

/** String checks. */
public class StringUtil {
    /**
     * True when s is null or has length zero, via TextUtils.isEmpty.
     */
    public static boolean isNullOrEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
