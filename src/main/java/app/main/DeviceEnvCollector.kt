/*
 * Supplies device and build details for APM collection. One map is filled at construction with
 * fixed build fields, the CPU architecture and the SDK version. Each collect call refreshes root
 * status and, for some triggers, thread and file-descriptor counts, then returns that same mutable
 * map.
 */
package app.main

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.sdk.module.utils.DeviceInfo
import app.wrapper_apm.ApmDataCollector
import app.wrapper_apm.ApmTrigger

internal class DeviceEnvCollector : ApmDataCollector {

    val infoMap: MutableMap<String, String> = HashMap<String, String>().apply {
        put("git_sha", "974dc7d")
        put("git_branch", "p/lq/release_3.2.0.0")
        put("abi", System.getProperty("os.arch") ?: "")
        put(
            "sdkVersion",
            ModuleManager.getService(IGameSdkConfigService::class.java)!!.sdkVersion
        )
    }

    /**
     * An empty string means root status has not been computed yet. Once it is set to "true" or
     * "false" it is never empty again, so DeviceInfo.isRooted runs only once.
     */
    var rootValue = ""

    override fun collect(scene: ApmTrigger?): Map<String, String> {
        // Other triggers skip the thread and descriptor read. The map then keeps whatever values
        // an earlier START, PERIODIC or EXIT call stored, or none.
        if (scene == ApmTrigger.START ||

            scene == ApmTrigger.PERIODIC ||

            scene == ApmTrigger.EXIT
        ) {
            fillThreadOomInfo()
        }
        fillRootInfo()
        return infoMap
    }

    // root状态只计算一次并缓存
    private fun fillRootInfo() {
        if (rootValue.isEmpty()) {
            rootValue = DeviceInfo.isRooted().toString()
        }
        infoMap["root"] = rootValue
    }

    private fun fillThreadOomInfo() {
        val threadOomInfo = DeviceInfo.getThreadOOMInfo()
        with(infoMap) {
            put("vmPeak", threadOomInfo.vmPeak.toString())
            put("vmSize", threadOomInfo.vmSize.toString())
            put("fdCount", threadOomInfo.fdCount.toString())
            put("maxFdCount", threadOomInfo.maxFdCount.toString())
            put("threadCount", threadOomInfo.threadCount.toString())
        }
    }

}
