package com.bytedance.ttgame.main.internal.sdkmonitor

/** A module's logger: lines go to Timber and to the SDK monitor. */
interface IModuleLogger {
    enum class LogLevel { DEBUG, INFO, WARN, ERROR }

    fun d(event: String?, message: String?)
    fun i(event: String?, message: String?)
    fun w(event: String?, msg: String?)
    fun e(event: String?, msg: String?)
    /**
     * The overload that also takes a throwable; every argument may be null.
     */
    fun e(event: String?, message: String?, e: Throwable?)
}
