package app.main

import android.os.Build

/**
 * Watches uncaught exceptions. A crash matching one of the callback's portraits is handed to the
 * callback, then the crash goes on to the handler that was installed before.
 */
internal class CrashCatcher(private val processName: String?, private val callback: Callback) :
    Thread.UncaughtExceptionHandler {

    interface Callback {
        fun onCrashCatchSucceed(crashPortrait: CrashPortrait?)
        fun getUpdateVersion(): Int
        fun getSdkVersion(): String
        fun getCrashPortraits(): List<CrashPortrait>
    }

    private var previous: Thread.UncaughtExceptionHandler? = null

    fun install() {
        // install must run only once: a second call would save this catcher as its own previous
        // handler.
        previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, e: Throwable) {
        // Any error from the callback or from matching is swallowed, so the crash always reaches
        // the previous handler.
        try {
            // Only the first matching portrait is reported.
            callback.getCrashPortraits().firstOrNull { matches(it, thread, e) }
                ?.let { callback.onCrashCatchSucceed(it) }
        } catch (ignored: Throwable) {
        }
        previous?.uncaughtException(thread, e)
    }

    /**
     * Process, thread, versions and OS level are compared with the crash; the throwable fields
     * must all hold for one throwable of the cause chain (the message as a substring, the class
     * and method as one stack frame).
     */
    private fun matches(p: CrashPortrait, thread: Thread, e: Throwable): Boolean {
        // An empty wanted value matches anything, null included.
        fun same(want: String, have: String?) = want.isEmpty() || want == have
        // Non-positive version numbers match anything. appVersion is compared with the SDK
        // version, not the app's.
        if (!same(p.processName, processName) || !same(p.threadName, thread.name) ||
            !same(p.appVersion, callback.getSdkVersion()) ||
            (p.updateVersion > 0 && p.updateVersion != callback.getUpdateVersion()) ||
            (p.osVersion > 0 && p.osVersion != Build.VERSION.SDK_INT)
        ) return false
        // At most 16 throwables of the cause chain are checked, which also ends a cycle of causes.
        // With class and method both empty any stack passes; otherwise one frame must match both.
        return generateSequence(e) { it.cause }.take(16).any { t ->
            same(p.throwableClassName, t.javaClass.name) &&
                (p.message.isEmpty() || t.message?.contains(p.message) == true) &&
                (p.className.isEmpty() && p.methodName.isEmpty() || t.stackTrace.any {
                    same(p.className, it.className) && same(p.methodName, it.methodName)
                })
        }
    }
}
