package com.bytedance.ttgame.module.gameinfo.api

/**
 * Called once per pinged server on the main thread; isLast marks the final report of the list.
 */
interface IPingServerCallback {
    /**
     * An error code of 0 means serverInfo.time holds a measured delay.
     */
    fun onUpdatePing(serverInfo: ServerInfo, error: GameInfoError, isLast: Boolean)
}
