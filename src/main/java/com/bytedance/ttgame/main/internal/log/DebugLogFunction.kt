/*
 * Passes tag and content unchanged to f.b; LogManager.log uses it for DEBUG.
 */
package com.bytedance.ttgame.main.internal.log

import g.wrapper_alog.f

object DebugLogFunction {
    fun logDebug(tag: String, content: String) {
        f.b(tag, content)
    }
}
