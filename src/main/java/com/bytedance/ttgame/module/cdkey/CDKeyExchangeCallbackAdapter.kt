/*
 * Adapts the CDKey exchange response to ICDKeyService.CDKeyExchangeCallback and reports each
 * outcome to CdkeyMonitor. A call counts as a success only when the HTTP response succeeded and
 * the body code is 0. Any other result goes to onFail, including a null response or a transport
 * error.
 */
package com.bytedance.ttgame.module.cdkey

import app.main.CdkeyMonitor
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService

class CDKeyExchangeCallbackAdapter(private val callback: ICDKeyService.CDKeyExchangeCallback?) :
    Callback<CDkeyExchangeResult> {
    override fun onResponse(
        call: Call<CDkeyExchangeResult>?,
        response: SsResponse<CDkeyExchangeResult>?
    ) {
        if (response != null && response.isSuccessful && response.body()?.code == 0) {
            callback?.onSuccess(response.body())
            CdkeyMonitor.reportStatus(0)
        } else {
            // If the server replied with a body but a nonzero code, that body is passed on
            // unchanged. A result with code -1 is built only when there is no body.
            callback?.onFail(response?.body() ?: CDkeyExchangeResult(-1, "failed"))
            CdkeyMonitor.reportStatus(1, response?.body()?.code ?: -1,
                response?.body()?.message ?: "failed")
        }
    }

    override fun onFailure(call: Call<CDkeyExchangeResult>, t: Throwable) {
        callback?.onFail(CDkeyExchangeResult(-1, t.message ?: "failed"))
        // Transport errors carry no server code, so -1 stands in and the exception message is
        // used, or "failed" if it is null.
        CdkeyMonitor.reportStatus(1, -1, t.message ?: "failed")
    }
}
