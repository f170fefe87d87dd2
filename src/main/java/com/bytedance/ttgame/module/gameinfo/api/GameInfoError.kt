package com.bytedance.ttgame.module.gameinfo.api

/**
 * A body or HTTP code, -1 for transport errors, or 111/112 (timeout/failure) for pings, 0 for a measured ping.
 */
class GameInfoError(val code: Int?, val message: String?)
