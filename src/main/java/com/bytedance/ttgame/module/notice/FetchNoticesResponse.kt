/*
 * Holds the notice fetch reply; a nonzero code means failure.
 */
package com.bytedance.ttgame.module.notice

import com.bytedance.ttgame.module.notice.api.ResponseData

data class FetchNoticesResponse(
    val code: Int,
    val message: String,
    val data: ResponseData
)
