package com.bytedance.ttgame.main.internal.log

import android.util.Log
import app.main.gz
import timber.log.Timber

/**
 * The release logging tree: warnings and errors go to the system log, and every line goes to the
 * file-log context once one is set.
 */
class ReleaseTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val tagText = tag ?: "GSDK"
        val text = if (t != null) message + "\n" + Log.getStackTraceString(t) else message
        // Below WARN, lines stay out of the system log.
        if (priority >= Log.WARN) {
            Log.println(priority, tagText, text)
        }
        // Until setALogContext is called, only the system log receives lines.
        val context = aLogContext ?: return
        // WARN goes to a, ERROR and ASSERT to b, INFO to d, and VERBOSE and DEBUG to c.
        when (priority) {
            Log.WARN -> context.a(tagText, text)
            Log.ERROR, Log.ASSERT -> context.b(tagText, text)
            Log.INFO -> context.d(tagText, text)
            else -> context.c(tagText, text)
        }
    }

    companion object {
        /**
         * Volatile, so a context set on one thread is seen by every logging thread.
         */
        @Volatile
        private var aLogContext: gz? = null

        @JvmStatic
        fun setALogContext(context: gz) {
            aLogContext = context
        }
    }
}
