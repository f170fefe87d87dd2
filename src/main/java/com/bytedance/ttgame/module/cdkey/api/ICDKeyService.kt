package com.bytedance.ttgame.module.cdkey.api

import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * CD-key redemption and H5 activity gift exchange, reached by the game through getComponent.
 */
interface ICDKeyService : IModuleApi {
    /**
     * callback may be null.
     */
    fun cdkeyExchange(cdKeyInfo: CDKeyInfo, callback: CDKeyExchangeCallback?)

    fun gmGiftExchange(param: GMUserInfo, callback: ExchangeCallback?)

    interface CDKeyExchangeCallback {
        fun onSuccess(result: CDkeyExchangeResult)

        fun onFail(result: CDkeyExchangeResult)
    }

    interface ExchangeCallback {
        fun onSuccess(data: GMGiftExchangeResult.Data)

        /**
         * A failure gives a code and a message, not a result object as onFail does.
         */
        fun onFailed(code: Int, message: String)
    }
}
