package com.bytedance.ttgame.module.notice.api

/**
 * A body or HTTP code, -1 for network errors or -80001 for missing params, with its message.
 */
class NoticeFetchError(val code: Int, val message: String?)
