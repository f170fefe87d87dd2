package com.bytedance.ttgame.module.fileupload.api

/**
 * Told on the main thread whether the upload succeeded.
 */
interface Callback {
    /**
     * Runs on the main thread, so the callback can update views directly.
     */
    fun onResult(success: Boolean)
}
