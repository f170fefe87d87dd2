/*
 * Observes an activity's lifecycle and calls the exit callback on its destruction only when
 * ActivityStack then counts zero activities, so closing the last screen ends the web session.
 */
package com.bytedance.ttgame.module.webview

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.main.ActivityStack
import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback

class WebViewExitObserver (exitWebViewCallback: IExitWebViewCallback?): LifecycleObserver{

    private val exitCallback: IExitWebViewCallback?
    init {
        exitCallback = exitWebViewCallback
    }

    @OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        if (ActivityStack.instance.activityCount == 0) {
            exitCallback?.onExit()
        }
    }
}
