package com.bytedance.ttgame.module.notice.api

import android.content.Context
import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * Announcements for a scene; the map needs "scene", and game_language and game_region are filled in
 * when missing.
 */
interface INoticeService : IModuleApi {
    /**
     * The answer comes through the callback. A map without "scene" gets onFail with code -80001.
     */
    fun fetchNotices(context: Context, map: MutableMap<String, String>, callback: FetchNoticesCallback)

    interface FetchNoticesCallback {
        fun onSuccess(data: ResponseData)

        fun onFail(error: NoticeFetchError)
    }
}
