/*
 * Converts the gift exchange response into ICDKeyService.ExchangeCallback calls and reports each
 * outcome to CdkeyMonitor. A success needs the HTTP call to succeed, the body code to be 0 and
 * data.process to be present.
 */
package com.bytedance.ttgame.module.cdkey

import app.main.CdkeyMonitor
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService

class GiftExchangeCallbackAdapter(val callback: ICDKeyService.ExchangeCallback?) :
    Callback<GMGiftExchangeResult> {
    override fun onResponse(
        call: Call<GMGiftExchangeResult>?,
        response: SsResponse<GMGiftExchangeResult>?
    ) {
        if (response != null && response.isSuccessful && response.body().code == 0) {
            val data = response.body().data
            // A body with code 0 but no process is still a failure, reported as -20002.
            if (data?.process == null) {
                callback?.onFailed(-20002, "服务端返回数据异常")
                CdkeyMonitor.reportStatus(1, -20002, "服务端返回数据异常")
            } else {
                callback?.onSuccess(data)
                CdkeyMonitor.reportStatus(0)
            }
        } else {
            // If the server code is missing, -20003 is used, the same code as a transport error.
            val code = response?.body()?.code ?: -20003
            val message = response?.body()?.message ?: ""
            callback?.onFailed(code, message)
            CdkeyMonitor.reportStatus(1, code, message)
        }
    }

    override fun onFailure(call: Call<GMGiftExchangeResult>?, t: Throwable?) {
        // t.toString() holds the exception class name as well as the message, and gives "null" if
        // t is null.
        callback?.onFailed(-20003, t.toString())
        CdkeyMonitor.reportStatus(1, -20003, t.toString())
    }
}
