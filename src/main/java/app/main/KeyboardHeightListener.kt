/*
 * Infers soft keyboard visibility from changes in the window's visible height on each global
 * layout pass. It reports to a KeyboardListener until release clears the view and the callback.
 */
package app.main

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class KeyboardHeightListener(private var view: View?, private var callback: KeyboardListener?) :
    ViewTreeObserver.OnGlobalLayoutListener {
    // 判断键盘状态的阈值：
    private val threshold = 200
    /**
     * Holds the right and bottom of the first visible frame, captured once; left and top stay 0.
     */
    private val windowRect = Rect()
    var lastHeight = 0
    private var keyboardShown = false

    override fun onGlobalLayout() {
        val visibleRect = Rect().also { view?.getWindowVisibleDisplayFrame(it) }
        if (windowRect.height() == 0 || windowRect.width() == 0) {
            windowRect.right = visibleRect.right
            windowRect.bottom = visibleRect.bottom
        }
        val currentHeight: Int = visibleRect.height()
        if (lastHeight == 0) {
            lastHeight = currentHeight
        }
        // While the keyboard is taken as hidden, a frame whose height equals the first frame's
        // height or width is skipped, and lastHeight is not updated.
        if (!keyboardShown && (currentHeight == windowRect.height() || currentHeight == windowRect.width())) {
            return
        }
        // A drop of at least 200 px means shown and a rise means hidden; for example, going from
        // 1800 to 1000 reports shown.
        if (Math.abs(lastHeight - currentHeight) >= threshold) {
            if (lastHeight > currentHeight) {
                keyboardShown = true
                callback?.onKeyboardShown()
            } else {
                keyboardShown = false
                callback?.onKeyboardHidden()
            }
        }
        lastHeight = currentHeight
    }

    fun release() {
        view = null
        callback = null
    }
}
