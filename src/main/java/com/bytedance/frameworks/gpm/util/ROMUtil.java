/*
 * Reports the total and free space of the data partition in kilobytes, computed as StatFs block
 * size times block count divided by 1024. It also exposes ROMModel's build string through a shared
 * static instance.
 */
package com.bytedance.frameworks.gpm.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class ROMUtil {
    public static int getROMSize() {
        File path = Environment.getDataDirectory();
        StatFs sf = new StatFs(path.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        // For example, 4096-byte blocks and 1,000,000 blocks give 4,096,000,000 bytes, which is
        // 4,000,000 kilobytes.
        long size = blockSize * blockCount / 1024;
        return (int)size;
    }

    public static int getROMSizeAvail() {
        File path = Environment.getDataDirectory();
        StatFs sf = new StatFs(path.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        long availSize = blockSize * availCount / 1024;
        return (int)availSize;
    }

    String getRomModel() {
        return romModel.getRomModel();
    }

    private static ROMModel romModel = new ROMModel();
}
