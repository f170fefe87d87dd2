package app.main

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

/**
 * Opens the system picker for a page's file input and hands the chosen files back to the page;
 * an unanswered earlier request is cancelled first.
 */
class ActivityFileChooser(private val activity: Activity?) {
    /**
     * The page's pending callback. Each one gets one answer, where null means cancelled.
     */
    private var callback: ValueCallback<Array<Uri>>? = null

    fun choose(callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams): Boolean {
        // With no Activity, false is returned and the callback is never called.
        val activity = activity ?: return false
        // An unanswered earlier request is cancelled first, so it is never left waiting.
        this.callback?.onReceiveValue(null)
        this.callback = callback
        return try {
            activity.startActivityForResult(params.createIntent(), REQUEST_CODE)
            true
        } catch (e: ActivityNotFoundException) {
            // No app can pick files: false is returned and this callback is dropped unanswered.
            this.callback = null
            false
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) {
            callback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            callback = null
        }
    }

    private companion object {
        const val REQUEST_CODE = 0x5fc
    }
}
