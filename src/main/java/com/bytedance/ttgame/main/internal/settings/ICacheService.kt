/*
 * Declares a key-value cache whose values are untyped, plus access to named SharedPreferences.
 */
package com.bytedance.ttgame.main.internal.settings

import android.content.Context
import android.content.SharedPreferences

/** A key-value cache kept across starts. */
interface ICacheService {
    fun init(ctx: Context?)
    fun put(key: String?, value: Any?)
    /**
     * Both fallback and the result are typed Any?, so callers must cast what comes back.
     */
    fun get(key: String?, fallback: Any?): Any?
    fun getSharedPreferences(name: String?, mode: Int): SharedPreferences
}
