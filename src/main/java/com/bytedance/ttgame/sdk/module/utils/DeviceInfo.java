package com.bytedance.ttgame.sdk.module.utils;

import android.os.Environment;
import android.os.StatFs;

/** Facts about the device. */
public class DeviceInfo {
    /** Free bytes on the mounted external storage; 0 when there is none. */
    public static long getAvailableExternalStorageSize() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
            }
        } catch (RuntimeException e) {
            // no readable external storage
        }
        return 0;
    }
}
