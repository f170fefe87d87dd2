package com.bytedance.frameworks.gpm.util;

import java.io.Closeable;

/**
 * Closing errors must not hide the result of a finally block, so they are dropped.
 */
public class CommonUtil {
    /**
     * Closes quietly; null and close errors are ignored.
     */
    public static void closeSteam(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
