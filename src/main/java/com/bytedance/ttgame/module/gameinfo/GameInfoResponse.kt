package com.bytedance.ttgame.module.gameinfo

/**
 * Body of a game info request; a code of 0 means data holds the answer.
 */
data class GameInfoResponse<T>(
    val code: Int,
    val message: String,
    val data: T
)
