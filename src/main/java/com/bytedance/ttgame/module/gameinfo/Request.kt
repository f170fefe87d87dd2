/*
 * Declares the GET endpoints for fetching a player's roles, servers, or both, each returning a
 * Call of GameInfoResponse that wraps the matching list type. Every endpoint has two overloads
 * with the same path and query parameters, and the second one adds an @ExtraInfo argument that is
 * passed along with the request.
 */
package com.bytedance.ttgame.module.gameinfo

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.ExtraInfo
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Query
import com.bytedance.ttgame.module.gameinfo.api.RoleList
import com.bytedance.ttgame.module.gameinfo.api.ServerList
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList

/**
 * Marked internal, so only this module can reference it.
 */
internal interface Request {

    /**
     * 获取角色列表
     * @param sdkOpenId SDK Open ID
     * @return 角色列表
     */
    @GET("/gsdk/game/role_list")
    fun getRoleList(@Query("sdk_open_id") sdkOpenId: String?): Call<GameInfoResponse<RoleList>>

    /**
     * Same path and query as the overload above, plus extraInfo handed to the network layer
     * alongside the request.
     */
    @GET("/gsdk/game/role_list")
    fun getRoleList(
        @Query("sdk_open_id") sdkOpenId: String?,
        @ExtraInfo extraInfo: Any
    ): Call<GameInfoResponse<RoleList>>

    /**
     * 获取服务器列表
     * @param gameVersion 游戏版本
     * @param sdkOpenId SDK Open ID
     * @return 服务器列表
     */
    @GET("/gsdk/game/server_list")
    fun getServerList(
        @Query("game_version") gameVersion: String?,
        @Query("sdk_open_id") sdkOpenId: String?
    ): Call<GameInfoResponse<ServerList>>

    /**
     * Same as the overload above, with extraInfo passed alongside the request.
     */
    @GET("/gsdk/game/server_list")
    fun getServerList(
        @Query("game_version") gameVersion: String?,
        @Query("sdk_open_id") sdkOpenId: String?,
        @ExtraInfo extraInfo: Any
    ): Call<GameInfoResponse<ServerList>>

    /**
     * 获取服务器及角色列表
     * @param gameVersion 游戏版本
     * @param sdkOpenId SDK Open ID
     * @return 服务器及角色列表
     */
    @GET("/gsdk/game/server_role_list")
    fun getServerAndRoleList(
        @Query("game_version") gameVersion: String?,
        @Query("sdk_open_id") sdkOpenId: String?
    ): Call<GameInfoResponse<ServerRoleList>>

    /**
     * Same as the overload above, with extraInfo passed alongside the request.
     */
    @GET("/gsdk/game/server_role_list")
    fun getServerAndRoleList(
        @Query("game_version") gameVersion: String?,
        @Query("sdk_open_id") sdkOpenId: String?,
        @ExtraInfo extraInfo: Any
    ): Call<GameInfoResponse<ServerRoleList>>
}
