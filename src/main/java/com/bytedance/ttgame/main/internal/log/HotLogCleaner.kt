/*
 * LogManager.upload runs this on its executor. It calls bb.a on the alog directory with
 * LogCleanupCallback and an end time of the current epoch seconds plus 60, then deletes each file
 * in that directory ending in .hot.
 */
package com.bytedance.ttgame.main.internal.log

import g.wrapper_apm.bb
import java.io.File

internal object HotLogCleaner: Runnable{
    override fun run() {
        bb.a(LogManager.alogConfig!!.f(), 0, System.currentTimeMillis() / 1000L + 60, "gm_dev_log", LogCleanupCallback, null)
        val file = File(LogManager.alogConfig!!.f())
        //删除.hot文件
        val files = file.listFiles()
        // listFiles gives null for a missing or non-directory path, and then nothing is deleted.
        if (files != null) {
            val hotFiles: MutableList<File> = ArrayList()
            for (hotFile in files) {
                if (hotFile.name.endsWith(".hot")) {
                    hotFiles.add(hotFile)
                }
            }
            for (hotFile in hotFiles) {
                hotFile.delete()
            }
        }
    }
}
