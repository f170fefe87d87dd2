/*
 * Opens the private "tt_game" shared preferences through the cache service, throwing if that
 * service is not registered.
 */
package app.main

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.settings.ICacheService

internal object PrefsProvider {
    fun createPrefs(): SharedPreferences =
        ModuleManager.getService(ICacheService::class.java)!!.getSharedPreferences("tt_game", Context.MODE_PRIVATE)
}
