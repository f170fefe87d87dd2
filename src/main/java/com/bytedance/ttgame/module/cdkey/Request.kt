/*
 * Declares the HTTP calls for redeeming codes. The GET passes the code, access token, role and
 * server as query parameters under an app-id path. The POST sends a GiftExchangeRequest as the
 * body. Each method returns a Call for the caller to execute.
 */
package com.bytedance.ttgame.module.cdkey

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Headers
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Path
import com.bytedance.retrofit2.http.Query
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult

interface Request {

    @GET("/game/cdkey/api/use/{app_id}")
    fun cdkeyExchange(
        @Path("app_id") appId: String?,
        @Query("aid") aid: String?,
        @Query("cdkey") cdkey: String?,
        @Query("access_token") accessToken: String?,
        @Query("role_id") roleId: String?,
        @Query("server_id") serverId: String?,
    ): Call<CDkeyExchangeResult>

    /**
     * The header marks the serialized request body as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("/act/{appid}/process/exec")
    fun gmGiftExchange(
        @Path("appid") appId: String?,
        @Body params: GiftExchangeRequest
    ): Call<GMGiftExchangeResult>
}
