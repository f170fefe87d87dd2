package com.bytedance.ttgame.framework.module.spi

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap

/**
 * Hands out the module services: one instance per service interface, made on first use from the
 * registry below; null for an interface this build has no implementation of.
 */
object ModuleManager {

    /** The one registry of service interface to implementation class. */
    private val registry: Map<Class<*>, Class<*>> = mapOf(
    )

    private val services = ConcurrentHashMap<Class<*>, Any>()
    private val modules = ArrayList<Module>()

    var appContext: Context? = null
        private set
    var isDebug = false
        private set
    var sdkConfig: SdkConfig? = null
        private set

    fun setAppContext(context: Context) {
        appContext = context
    }

    fun setDebug(debug: Boolean) {
        isDebug = debug
    }

    fun setSdkConfig(config: SdkConfig) {
        sdkConfig = config
    }

    /** This build carries no optional modules (debug_sdk, adjust, download and the like). */
    fun loadModules() {
        Timber.tag("ModuleManager").d("modules loaded: %d", modules.size)
    }

    fun getModuleByName(name: String): Module? = modules.firstOrNull { it.name == name }

    fun getAllModules(): List<Module> = modules

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(clazz: Class<T>): T? {
        services[clazz]?.let { return it as T }
        val impl = registry[clazz] ?: return null
        synchronized(this) {
            return services.getOrPut(clazz) {
                val constructor = impl.getDeclaredConstructor()
                constructor.isAccessible = true
                constructor.newInstance()
            } as T
        }
    }
}
