package com.bytedance.ttgame.module.notice.api

/**
 * The data of the notice answer, handed to the game as parsed; the SDK reads none of it.
 */
class ResponseData(val notices: List<Map<String, Any>>?)
