package com.bytedance.ttgame.module.notice

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.QueryMap

/**
 * The notices for the params' scene, game_language and game_region; every param goes out as a query
 * parameter.
 */
interface Request {
    /**
     * The leading slash makes the path resolve from the host root of the base URL.
     */
    @GET("/gsdk/notice/list")
    fun fetchNotices(@QueryMap params: MutableMap<String, String>): Call<FetchNoticesResponse>
}
