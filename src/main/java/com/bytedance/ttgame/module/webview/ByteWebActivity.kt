/*
 * Opens the web screen under a locale chosen by the main internal service. Before the activity
 * attaches, the incoming context goes through changeContextLocale, and the result is wrapped with
 * an empty AppCompat theme. The wrapper keeps that locale-changed configuration even when an
 * override configuration is applied later.
 */
package com.bytedance.ttgame.module.webview

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.view.ContextThemeWrapper
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.R
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.webview.base.BaseByteWebActivity

class ByteWebActivity: BaseByteWebActivity() {

    override fun attachBaseContext(newBase: Context?) {
        // The !! throws if the main internal service is not registered, so the activity cannot
        // attach without it.
        val mainServiceAPI: IMainInternalService = ModuleManager.getService(
            IMainInternalService::class.java
        )!!

        val changedContext: Context = mainServiceAPI.changeContextLocale(newBase)
        val configuration: Configuration? = changedContext.resources.configuration
        super.attachBaseContext(ThemeConfigWrapper(configuration,
            changedContext, changedContext, R.style.Base_Theme_AppCompat_Empty))
    }

    //自定义一个context，使其configuration一直指向指定的configuration
    private class ThemeConfigWrapper(private val configuration: Configuration?,
                                     private val context: Context,
                                     base: Context?, themeResId: Int)
        : ContextThemeWrapper(base, themeResId) {
        override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
            // setTo copies every field of the captured configuration into the override, replacing
            // what the caller asked for before the parent applies it.
            overrideConfiguration?.setTo(configuration)
            super.applyOverrideConfiguration(overrideConfiguration)
        }
    }

}
