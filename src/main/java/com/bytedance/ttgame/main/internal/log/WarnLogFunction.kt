package com.bytedance.ttgame.main.internal.log

import g.wrapper_alog.f

/**
 * Bound as a method reference in LogManager.log for LogLevel.WARN.
 */
object WarnLogFunction {
    fun logWarn(tag: String, content: String) {
        f.d(tag, content)
    }
}
