/*
 * MonitorManager passes this provider to its builder. a() returns a new map filled by d.a on each
 * call.
 */
package com.bytedance.ttgame.main.internal.monitor

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import g.wrapper_apm.em
import g.wrapper_applog.h
import g.wrapper_device_register.d
import timber.log.Timber

class MonitorParamsProvider : em {
    override fun b(): String {
        return h.i()
    }

    override fun c(): Long {
        var value: Long = 0
        try {
            // Only NumberFormatException is caught: 12345 parses to 12345, while abc gives 0 with
            // an error log. If getService returns null, !! throws.
            val id: String = ModuleManager.getService(IGameSdkConfigService::class.java)!!.uniqueId
            value = id.toLong()
        } catch (e: NumberFormatException) {
            Timber.e("monitor get uid error: " + e.message)
        }
        return value
    }

    override fun a(): Map<String, String> {
        val params = mutableMapOf<String, String>()
        d.a(params, true)
        return params
    }
}
