/*
 * Adapts an upload listener to the module's Callback, reporting true on success and false on
 * failure.
 */
package com.bytedance.ttgame.module.fileupload.impl

import android.os.Handler
import android.os.Looper

import com.bytedance.ttgame.module.fileupload.api.Callback

import app.wrapper_apm.UploadListener

class FileUploadCallback(
    private val fileType: String,
    private val path: String,
    private val sceneType: String,
    private val params: Map<String, String>,
    private val callback: Callback
) : UploadListener {
    override fun onSuccess() {
        // Posting through a main-looper Handler runs onResult on the main thread, whichever thread
        // the uploader reports from.
        Handler(Looper.getMainLooper()).post {
            callback.onResult(true)
        }
    }

    override fun onFailure(reason: String?) {
        Handler(Looper.getMainLooper()).post {
            callback.onResult(false)
        }
    }
}
