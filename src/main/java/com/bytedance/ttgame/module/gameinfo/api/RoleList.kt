package com.bytedance.ttgame.module.gameinfo.api

/**
 * The data of the role list answer, handed to the game as parsed; the SDK reads none of it.
 */
class RoleList(val roles: List<Map<String, Any>>?)
