package com.bytedance.ttgame.main.internal.log

import timber.log.Timber

/** The debug logging tree; each tag carries the name of the thread that logged. */
class ThreadAwareDebugTree : Timber.DebugTree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Kotlin prints a null tag as "null", so tag Net on thread main gives "Net[main]" and no
        // tag gives "null[main]".
        super.log(priority, "$tag[${Thread.currentThread().name}]", message, t)
    }
}
