/*
 * Implements INetService by forwarding UUID creation, storage and common-parameter URL building to
 * TTNetUtil, and by creating a new RetrofitNetworkClient on every newTTLogNetworkClient call;
 * holding no fields, setClientUUID and getClientUUID see whatever TTNetUtil holds.
 */
package com.bytedance.ttgame.main.internal

import android.content.Context
import app.main.RetrofitNetworkClient
import com.bytedance.ttgame.main.internal.net.INetworkClient
import com.bytedance.ttgame.main.internal.net.TTNetUtil

/**
 * 提供网络相关接口的实现
 */
class NetService : INetService {
    override fun createNewUUID(): String {
        return TTNetUtil.createNewUUID()
    }

    override fun setClientUUID(uuid: String?) {
        TTNetUtil.setClientUUID(uuid)
    }

    override fun getClientUUID(): String? {
        return TTNetUtil.getClientUUID()
    }

    override fun addCommonParams(url: String?, isApi: Boolean, sdkParams: Map<String, String>?): String {
        return TTNetUtil.addCommonParams(url, isApi, sdkParams)
    }

    override fun newTTLogNetworkClient(context: Context): INetworkClient {
        return RetrofitNetworkClient(context)
    }
}
