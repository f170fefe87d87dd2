package com.bytedance.ttgame.module.cdkey.api

/**
 * Body of the gift exchange answer; success needs code 0 and a data.process.
 */
class GMGiftExchangeResult(val code: Int, val message: String?, val data: Data?) {
    /**
     * process may be null even with code 0, and then the exchange counts as failed.
     */
    class Data(val process: Map<String, Any>?)
}
