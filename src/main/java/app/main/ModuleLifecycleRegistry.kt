/*
 * Maps fixed module names to one lifecycle instance each and starts a module by name. The
 * instances are built once, when the object is first used, so calling initModule twice with the
 * same name calls onInit twice on the same object.
 */
package app.main

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.SubModuleContext
import com.bytedance.ttgame.module.abtest.Lifecycle

object ModuleLifecycleRegistry {
    private val lifecycles: Map<String, ModuleLifecycle> = mapOf(
        "abtest" to Lifecycle(),
        "cdkey" to com.bytedance.ttgame.module.cdkey.Lifecycle(),
        "crash" to com.bytedance.ttgame.module.crash.Lifecycle(),
        "fileupload" to com.bytedance.ttgame.module.fileupload.Lifecycle(),
        "gameinfo" to com.bytedance.ttgame.module.gameinfo.Lifecycle(),
        "godzilla" to com.bytedance.ttgame.module.godzilla.Lifecycle(),
        "loccom" to com.bytedance.ttgame.module.loccom.Lifecycle(),
        "monitor" to com.bytedance.ttgame.module.monitor.Lifecycle(),
        "netdiagnose" to com.bytedance.ttgame.module.netdiagnose.Lifecycle(),
        "notice" to com.bytedance.ttgame.module.notice.Lifecycle(),
        "privacy" to com.bytedance.ttgame.module.privacy.Lifecycle(),
        "redpacket" to com.bytedance.ttgame.module.redpacket.Lifecycle(),
        "secure" to com.bytedance.ttgame.module.secure.Lifecycle(),
        "webview" to com.bytedance.ttgame.module.webview.Lifecycle(),
        "gpm" to com.bytedance.ttgame.module.gpm.Lifecycle(),
    )

    fun initModule(name: String, appContext: Context, sdkConfig: SdkConfig) {
        // An unknown name fails on !! with a NullPointerException. The application context is
        // passed so the module does not hold a shorter-lived context.
        lifecycles[name]!!.onInit(SubModuleContext(appContext.applicationContext, sdkConfig))
    }
}
