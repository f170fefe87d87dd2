package com.bytedance.ttgame.module.bridge.model

import com.google.gson.annotations.SerializedName

/** Answer of /gsdk/web/whitelist: host suffixes or patterns allowed to call the bridge. */
class WhiteListInfo(val code: Int?, val message: String?, val data: Data?) {
    /**
     * Filled from the JSON key white_list. Gson can leave it null when the key is missing, despite
     * the non-null type.
     */
    class Data(@SerializedName("white_list") val whiteList: List<String>)
}
