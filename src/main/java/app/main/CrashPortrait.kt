package app.main

/**
 * One crash pattern from the crash settings. An empty string or a non-positive number matches
 * anything; the text form is what a hit reports.
 */
data class CrashPortrait(
    var processName: String = "",
    var className: String = "",
    var methodName: String = "",
    var threadName: String = "",
    var appVersion: String = "",
    var updateVersion: Int = 0,
    var message: String = "",
    var throwableClassName: String = "",
    var osVersion: Int = 0
)
