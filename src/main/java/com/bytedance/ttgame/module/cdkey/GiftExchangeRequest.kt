/*
 * JSON body for the gift exchange request, built by CDKeyService.gmGiftExchange. SerializedName
 * fixes each key, and only the last three fields may be null because they are passed from
 * GMUserInfo without checks.
 */
package com.bytedance.ttgame.module.cdkey

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GiftExchangeRequest(
    @SerializedName("activity_id")
    val activity_id: String,
    @SerializedName("process_id")
    val process_id: String,
    @SerializedName("access_token")
    val access_token: String,
    @SerializedName("did")
    val did: String,
    @SerializedName("server_id")
    val server_id: String?,
    @SerializedName("role_id")
    val role_id: String?,
    @SerializedName("from_source")
    val from_source: String?
)
