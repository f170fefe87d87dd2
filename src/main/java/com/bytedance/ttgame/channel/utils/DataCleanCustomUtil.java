package com.bytedance.ttgame.channel.utils;

import android.content.Context;

import java.io.File;

import timber.log.Timber;

/** Deletes an app data file so that the next start begins without it. */
public class DataCleanCustomUtil {
    public static void cleanApplicationData(Context context, String path) {
        File file = new File(path);
        // A missing file is left alone, and a failed delete is logged rather than thrown.
        if (file.exists() && !file.delete()) {
            Timber.tag("DataClean").w("could not delete %s", path);
        }
    }
}
