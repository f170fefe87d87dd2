/*
 * Passes tag and content unchanged to f.e; LogManager.log uses it for ERROR.
 */
package com.bytedance.ttgame.main.internal.log

import g.wrapper_alog.f

object ErrorLogFunction {
    fun logError(tag: String, content: String) {
        f.e(tag, content)
    }
}
