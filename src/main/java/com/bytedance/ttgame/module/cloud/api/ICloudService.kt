/*
 * Declares the service that loads the channel's cloud config and answers lookups on it: values by
 * key, protocol URLs and hidden login ways.
 */
package com.bytedance.ttgame.module.cloud.api

import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData

/** The server-side login, visitor and protocol config of the channel. */
interface ICloudService {
    fun init()
    fun loadCloudInfo()
    fun fetchValue(key: String?): Any?
    fun isRequestSuccess(): Boolean
    /**
     * This form hands back ProtocolAddressData through a callback that has no failure method.
     */
    fun loadCloudInfo(callback: ICloudServiceCallback<ProtocolAddressData>?)
    var hasByteHistoryAccount: Boolean
    fun userProtocolUrl(): String
    fun privatePolicyUrl(): String
    fun isHideLoginWay(type: Int): Boolean
}
