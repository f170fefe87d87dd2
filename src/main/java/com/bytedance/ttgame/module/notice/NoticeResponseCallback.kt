/*
 * Turns the notice request's outcome into one call on the caller's FetchNoticesCallback. HTTP
 * errors, nonzero server codes and transport failures become a NoticeFetchError, and otherwise the
 * body's data is passed on.
 */
package com.bytedance.ttgame.module.notice

import android.content.Context
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.module.notice.api.INoticeService
import com.bytedance.ttgame.module.notice.api.NoticeFetchError

class NoticeResponseCallback(private val callback: INoticeService.FetchNoticesCallback, private val context: Context) : Callback<FetchNoticesResponse> {
    override fun onResponse(
        call: Call<FetchNoticesResponse>?,
        response: SsResponse<FetchNoticesResponse>?
    ) {
        // An unsuccessful HTTP status fails with the status code and reason phrase, and the body
        // is not read.
        if (!response!!.isSuccessful) {
            callback.onFail(NoticeFetchError(response.code(), response.raw().reason))
        } else {
            val fetchNotices: FetchNoticesResponse = response.body()!!
            // Even after HTTP success, a nonzero server code fails with that code and message,
            // e.g. code 1 with its message.
            if (fetchNotices.code != 0) {
                callback.onFail(NoticeFetchError(fetchNotices.code, fetchNotices.message))
            } else {
                callback.onSuccess(fetchNotices.data)
            }
        }
    }

    /**
     * Transport failures report ERROR_NETWORK (-1) with the localized network message rather than
     * the throwable's text.
     */
    override fun onFailure(call: Call<FetchNoticesResponse>, t: Throwable) {
        callback.onFail(
            NoticeFetchError(
                NoticeService.ERROR_NETWORK,
                context.resources.getString(NoticeService.getNetworkErrorMessageId())
            )
        )
        t.printStackTrace()
    }

}
