/*
 * LogManager.init installs this through ReleaseTree.setALogContext in the CN flavor. It maps gz's
 * a, b, c and d to WARN, ERROR, DEBUG and INFO, so nothing is written until LogManager is
 * initialised.
 */
package com.bytedance.ttgame.main.internal.log

import com.bytedance.ttgame.main.internal.IMainInternalService.LogLevel
import app.main.gz

/*
   将库的日志转发到 LogManager
 */
class LogForwarder : gz {
    override fun a(tag: String, content: String) {
        LogManager.log(LogLevel.WARN, tag, content)
    }

    override fun b(tag: String, content: String) {
        LogManager.log(LogLevel.ERROR, tag, content)
    }

    override fun c(tag: String, content: String) {
        LogManager.log(LogLevel.DEBUG, tag, content)
    }

    override fun d(tag: String, content: String) {
        LogManager.log(LogLevel.INFO, tag, content)
    }
}
