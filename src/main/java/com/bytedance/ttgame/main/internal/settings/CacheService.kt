/*
 * Stores typed key-value data in one Keva repository and serves SharedPreferences backed by Keva.
 * init must run first: it opens the repository once, keeps the application context and registers a
 * SettingsConfigProviderImpl with ServiceLocator. Every other method reads the lateinit cache or
 * context, so calling one before init throws. Primitive values go to Keva's typed store and get
 * methods, chosen by the runtime type of the value or fallback. String sets and arrays can use
 * disk-only variants, and other objects are Java-serialized and Base64-encoded into a byte entry.
 */
package com.bytedance.ttgame.main.internal.settings

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import app.main.ExecutorManager
import com.bytedance.keva.Keva
import com.bytedance.keva.KevaBuilder
import com.bytedance.keva.adapter.KevaSpFastAdapter
import com.bytedance.news.common.settings.SettingsConfigProvider
import com.bytedance.ttgame.module.abtest.impl.SettingsConfigProviderImpl
import app.wrapper_service_manager.ServiceLocator
import timber.log.Timber
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.concurrent.atomic.AtomicBoolean

internal class CacheService : ICacheService {
    /**
     * Flipped by the first init call, so later calls skip setup entirely.
     */
    private val init = AtomicBoolean(false)
    private lateinit var cache: Keva
    private lateinit var context: Context
    override fun init(ctx: Context?) {
        if (init.compareAndSet(false, true)) {
            val builder = KevaBuilder.getInstance()
            // Only the application context is kept, for later getSharedPreferences calls.
            this.context = ctx!!.applicationContext
            builder
                .setContext(ctx)
                .setExecutor(ExecutorManager.getInstance().getExecutor(0))
            // 0: single-process mode
            cache = Keva.getRepo(DEFAULT_REPO_NAME, 0)
            // This registration sits inside the one-time block, so it happens at most once per
            // CacheService instance.
            ServiceLocator.register(SettingsConfigProvider::class.java, SettingsConfigProviderImpl())
        }
    }

    override fun put(key: String?, value: Any?) {
        // Null values are dropped silently. Unsupported types, such as collections, are only
        // logged, so nothing is written for them.
        if (value == null) return
        // The runtime type picks the store call: put("k", 5) uses storeInt, while put("k", 5L)
        // uses storeLong. A later get therefore needs a fallback of the same type.
        when (value) {
            is Int -> {
                cache.storeInt(key, value)
            }
            is Boolean -> {
                cache.storeBoolean(key, value)
            }
            is String -> {
                cache.storeString(key, value)
            }
            is Long -> {
                cache.storeLong(key, value)
            }
            is Float -> {
                cache.storeFloat(key, value)
            }
            is Double -> {
                cache.storeDouble(key, value)
            }
            else -> {
                Timber.tag(TAG).e("can not support put this type $value")
            }
        }
    }

    override fun get(key: String?, fallback: Any?): Any? {
        // A null fallback gives no type to choose a getter, so null is returned without reading
        // the cache.
        if (fallback == null) return null
        // Example: get("k", 0) reads through getInt and get("k", false) through getBoolean. A
        // fallback of any other type is logged and returned unchanged.
        when (fallback) {
            is Int -> {
                return cache.getInt(key, fallback)
            }
            is Boolean -> {
                return cache.getBoolean(key, fallback)
            }
            is String -> {
                return cache.getString(key, fallback)
            }
            is Long -> {
                return cache.getLong(key, fallback)
            }
            is Float -> {
                return cache.getFloat(key, fallback)
            }
            is Double -> {
                return cache.getDouble(key, fallback)
            }
            else -> {
                Timber.tag(TAG).e("can not support get this type $fallback")
            }
        }
        return fallback
    }

    fun putStringSet(key: String?, value: Set<String>?, disk: Boolean) {
        if (value == null) return
        // disk=true selects the JustDisk variant, and getStringSet takes the same flag to choose
        // between the matching getters.
        if (disk) {
            cache.storeStringSetJustDisk(key, value)
        } else {
            cache.storeStringSet(key, value)
        }
    }

    fun getStringSet(key: String?, fallback: Set<String>?, disk: Boolean): Set<String>? {
        return if (disk) {
            cache.getStringSetJustDisk(key, fallback)
        } else {
            cache.getStringSet(key, fallback)
        }
    }

    fun putStringArray(key: String?, value: Array<String?>?, disk: Boolean) {
        // A null array is ignored, as in putStringSet.
        if (value == null) return
        if (disk) {
            cache.storeStringArrayJustDisk(key, value)
        } else {
            cache.storeStringArray(key, value)
        }
    }

    fun getStringArray(key: String?, fallback: Array<String?>?, disk: Boolean): Array<String?>? {
        return if (disk) {
            cache.getStringArrayJustDisk(key, fallback)
        } else {
            cache.getStringArray(key, fallback)
        }
    }

    fun putObject(key: String?, obj: Any?) {
        if (obj == null) return
        try {
            val baos = ByteArrayOutputStream()
            val os = ObjectOutputStream(
                baos
            )
            // The object is written with ObjectOutputStream, so it must be Serializable. Otherwise
            // writeObject throws and the failure is only logged.
            os.writeObject(obj)
            baos.close()
            os.close()
            val data = baos.toByteArray()
            // The serialized bytes are Base64-encoded before storage, and getObject decodes them
            // before deserializing.
            cache.storeBytes(key, Base64.encode(data, Base64.DEFAULT))
        } catch (th: Throwable) {
            Timber.tag(TAG).e("putObject failed, " + th.localizedMessage)
        }
    }

    fun getObject(key: String?): Any? {
        // Any failure while reading, decoding or deserializing is caught and returns null, the
        // same result as an empty entry.
        return try {
            val bytes = cache.getBytes(key, null as ByteArray?)
            if (bytes.isEmpty()) {
                null
            } else {
                val data = Base64.decode(bytes, Base64.DEFAULT)
                val bais = ByteArrayInputStream(data)
                val ois = ObjectInputStream(bais)
                val ret = ois.readObject()
                bais.close()
                ois.close()
                ret
            }
        } catch (th: Throwable) {
            Timber.tag(TAG).e("getObject failed, " + th.localizedMessage)
            null
        }
    }

    override fun getSharedPreferences(name: String?, mode: Int): SharedPreferences {
        // Uses the context stored by init, so init must also have run before this call.
        return KevaSpFastAdapter.getSharedPreferences(context, name, mode, false)
    }

    companion object {
        private const val TAG = "CacheService"
        /**
         * Name of the single Keva repository opened by init.
         */
        private const val DEFAULT_REPO_NAME = "gsdk_cache_repo"
    }
}
