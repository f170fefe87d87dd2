/*
 * Module start-up hook: onInit keeps the sub-module context in a static field that Java can read,
 * then has the web view service set up its bridge and logger.
 */
package com.bytedance.ttgame.module.webview

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.webview.api.IWebViewService

class Lifecycle : ModuleLifecycle {

    companion object {
        @JvmField
        var moduleContext : SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
        // The cast throws unless the registered service is this module's WebViewService.
        val service = ModuleManager.getService(
            IWebViewService::class.java
        ) as WebViewService
        service.initBridge()
    }
}
