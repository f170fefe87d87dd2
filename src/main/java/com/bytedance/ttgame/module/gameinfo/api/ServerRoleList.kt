package com.bytedance.ttgame.module.gameinfo.api

/**
 * The data of the server and role list answer, handed to the game as parsed; the SDK reads none of it.
 */
class ServerRoleList(val servers: List<Map<String, Any>>?)
