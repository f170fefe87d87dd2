package com.bytedance.ttgame.module.gameinfo.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * Role and server lists from the game server, and pings of the game servers. timeOut is in seconds.
 */
interface IGameInfoService : IModuleApi {
    /**
     * The callback may be null; the request is still sent.
     */
    fun getRoleList(callback: GetGameInfoCallback<RoleList>?)

    fun getRoleList(callback: GetGameInfoCallback<RoleList>?, timeOut: Double)

    fun getServerList(gameVersion: String?, callback: GetGameInfoCallback<ServerList>?)

    fun getServerList(gameVersion: String?, callback: GetGameInfoCallback<ServerList>?, timeOut: Double)

    fun getServerAndRoleList(gameVersion: String?, callback: GetGameInfoCallback<ServerRoleList>?)

    fun getServerAndRoleList(gameVersion: String?, callback: GetGameInfoCallback<ServerRoleList>?, timeOut: Double)

    /**
     * Ignored while an earlier ping round is still reporting.
     */
    fun pingServerList(serverList: List<ServerInfo>?, pingServerCallback: IPingServerCallback?)

    fun pingServerList(serverList: List<ServerInfo>?, pingServerCallback: IPingServerCallback?, timeOut: Double)

    /** The delay in ms as decimal text, or "" when the host did not answer. */
    fun pingMethod(domain: String, count: Int, timeout: Int): String

    /**
     * onFail carries a body code, an HTTP status, or -1 for transport errors.
     */
    interface GetGameInfoCallback<T> {
        fun onSuccess(data: T?)

        fun onFail(error: GameInfoError)
    }
}
