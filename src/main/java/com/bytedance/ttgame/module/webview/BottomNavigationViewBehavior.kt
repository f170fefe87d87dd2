package com.bytedance.ttgame.module.webview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * Slides the bottom bar out while the page scrolls down and back in while it scrolls up. Whatever
 * moved the bar (a scroll, the page's bridge call, a reset), the listener hears it before the next
 * frame is drawn, together with the page's WebView.
 */
class BottomNavigationViewBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {

    interface TranslationListener {
        fun onTranslationChanged(view: View, dependencyView: View?)
    }

    private var listener: TranslationListener? = null
    private var bar: View? = null
    /**
     * The last translation handed to the listener. It starts at 0, the bar's resting place, so
     * nothing is reported until the bar moves.
     */
    private var reported = 0f

    fun setTranslationListener(listener: TranslationListener?) {
        this.listener = listener
    }

    /** Puts the bar back in place. */
    fun reset() {
        bar?.translationY = 0f
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean = dependency is WebView

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        // Layout runs many times, so the pre-draw listener is added only once, for the first child
        // laid out.
        if (bar == null) {
            bar = child
            child.viewTreeObserver.addOnPreDrawListener {
                if (child.translationY != reported) {
                    reported = child.translationY
                    listener?.onTranslationChanged(child, parent.getDependencies(child).firstOrNull())
                }
                // Returning true lets the frame draw.
                true
            }
        }
        // Returning false leaves the child's layout to the parent.
        return false
    }

    override fun onStartNestedScroll(parent: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean =
        axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedPreScroll(parent: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // With height 150, translationY 100 and dy 80, the result is clamped to 150, fully hidden.
        // Nothing is consumed, so the page still scrolls.
        child.translationY = (child.translationY + dy).coerceIn(0f, child.height.toFloat())
    }
}
