/*
 * Passes tag and content unchanged to f.c; LogManager.log uses it for INFO.
 */
package com.bytedance.ttgame.main.internal.log

import g.wrapper_alog.f

object InfoLogFunction {
    fun logInfo(tag: String, content: String) {
        f.c(tag, content)
    }
}
