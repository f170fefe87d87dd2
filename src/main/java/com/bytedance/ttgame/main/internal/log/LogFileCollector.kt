/*
 * LogManager registers this with nv. The list query calls f.d(), waits one second, then stores
 * f.a's file list. The status query reports whether that stored list is non-empty.
 */
package com.bytedance.ttgame.main.internal.log

import app.main.nz
import app.main.ol
import g.wrapper_alog.f
import org.json.JSONObject

class LogFileCollector: nz {

    private var logFiles: List<String>? = null

    override fun a(start: Long, end: Long, params: JSONObject): List<String>? {
        // When start >= end nothing is queried, and the previous result (null at first) is
        // returned.
        if (start < end) {
            f.d()
            try {
                Thread.sleep(1000);
            } catch (e: InterruptedException) {
                e.printStackTrace();
            }
            logFiles = f.a(start, end);
        }

        return logFiles;
    }

    override fun a(): ol {
        val hasFile = logFiles != null && logFiles!!.size > 0
        // The status is false when the last query returned null or an empty list, or when no query
        // has run.
        val message = if (hasFile) "" else "alog file not get"
        return ol.a(hasFile, message, null);
    }
}
