/*
 * HotLogCleaner hands this to bb.a. It calls f.d(), then blocks its thread for one second; an
 * exception there is only logged.
 */
package com.bytedance.ttgame.main.internal.log

import g.wrapper_alog.f
import g.wrapper_apm.be
import timber.log.Timber

internal object LogCleanupCallback: be {
    override fun a() {
        f.d()
        try {
            Thread.sleep(1000)
        } catch (e: Exception) {
            Timber.tag("LogManager").d(e.toString())
        }
    }
}
