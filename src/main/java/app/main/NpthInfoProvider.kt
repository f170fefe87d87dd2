/*
 * Supplies identity details to the crash reporting source. The user id comes from the SDK config,
 * the device id and register parameters from device registration, and the applog session from the
 * main internal service. No extra keys or int values are given.
 */
package app.main

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import app.wrapper_apm.NpthInfoSource
import app.wrapper_device_register.DeviceRegisterManager
import app.wrapper_device_register.DeviceRegisterParams
import timber.log.Timber

class NpthInfoProvider : NpthInfoSource{

    override fun getExtraKeys(): List<String>? = null

    override fun getExtraIntValues(): Map<String, Int>? = null

    /**
     * A unique id that is not numeric, such as an empty string, yields 0 instead of throwing.
     */
    override fun getUid(): Long = try {
        ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId.toLong()
    } catch (e: NumberFormatException) {
        Timber.e("npth get uid error: ${e.message}")
        0L
    }

    override fun getDeviceId(): String = DeviceRegisterManager.getDeviceId()

    override fun getDeviceRegisterParams(): Map<String, Any> =
        HashMap<String, Any>().also {
            DeviceRegisterParams.fillParams(it, true)
        }.let { HashMap(it) }

    override fun getApplogSession2(): String =
        ModuleManager.getService(IMainInternalService::class.java)!!.applogSession

}
