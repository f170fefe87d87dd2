package com.bytedance.ttgame.module.gameinfo.api

/**
 * The data of the server list answer, handed to the game as parsed; the SDK reads none of it.
 */
class ServerList(val servers: List<ServerInfo>?)
