/*
 * Recognises SQLite failures on worker threads that come from a full or unusable disk, and passes
 * them to an optional listener. handleException runs its checks in order and returns false at the
 * first one that fails. Only a disk-full, cannot-open or disk-I/O exception on a non-main thread
 * counts as handled, and only while external free space reads zero or less.
 */
package app.main

import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteFullException
import com.bytedance.ttgame.sdk.module.utils.DeviceInfo

class DatabaseExceptionPlugin(private val listener: DatabaseExceptionListener?) : ExceptionPlugin() {

    override fun isEnabled(): Boolean = true

    override fun getName(): String = "DatabaseExceptionPlugin"

    override fun handleException(thread: Thread, throwable: Throwable): Boolean {
        if (throwable !is SQLiteException) {
            // only care about db exception
            return false
        }
        if ("main" == thread.name) {
            // only care about exception on non-main thread.
            return false
        }
        val sdcardFreeSpace = DeviceInfo.getAvailableExternalStorageSize()
        if (sdcardFreeSpace > 0) {
            // sdcard is enough for db.
            return false
        }
        val canHandle =
            throwable is SQLiteFullException || throwable is SQLiteCantOpenDatabaseException || throwable is SQLiteDiskIOException
        if (canHandle) {
            listener?.let {
                // The listener runs later on a pooled executor, so handleException returns before
                // it is called; with no listener the exception still counts as handled.
                ExecutorManager.getInstance().getExecutor(3)
                    .execute(object : Runnable {
                        override fun run() {
                            it.onDatabaseError(thread, throwable)
                        }
                    })
            }
        }

        return canHandle
    }

    interface DatabaseExceptionListener {
        fun onDatabaseError(thread: Thread?, throwable: Throwable?)
    }
}
