package com.bytedance.ttgame.module.webview

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.main.ActivityStack
import com.bytedance.ttgame.module.webview.api.IExitWebViewCallback

class WebViewExitObserver (mExitWebViewCallback: IExitWebViewCallback?): LifecycleObserver{

    private val exitCallback: IExitWebViewCallback?
    init {
        exitCallback = mExitWebViewCallback
    }

    @OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        val count: Int = ActivityStack.instance.activityCount
        if (count == 0) {
            exitCallback?.onExit()
        }
    }
}
