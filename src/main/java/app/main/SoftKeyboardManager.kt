/*
 * Wires a KeyboardHeightListener onto a view's ViewTreeObserver so that keyboard show and hide
 * events reach the given KeyboardListener. It also tracks a keyboard flag that the caller
 * supplies.
 */
package app.main

import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches a view's global layout to report soft keyboard visibility changes.
 */
class SoftKeyboardManager {
    var observer: ViewTreeObserver? = null
    var keyboardFlag: Int? = 0
    var layoutListener: KeyboardHeightListener? = null
    fun attach(view: View?, keyboardFlag: Int?, listener: KeyboardListener) {
        observer = view?.viewTreeObserver
        this.keyboardFlag = keyboardFlag
        layoutListener = KeyboardHeightListener(view, listener)
        observer?.addOnGlobalLayoutListener(layoutListener)
    }

    fun updateKeyboardFlag(flag: Int?) {
        if (flag != keyboardFlag) {
            // A different flag resets lastHeight to 0, so the next layout pass takes its height as
            // the new baseline instead of comparing against the old mode.
            layoutListener?.lastHeight = 0
            keyboardFlag = flag
        }
    }

    fun detach() {
        layoutListener?.release()
        layoutListener = null
        observer = null
    }

}
