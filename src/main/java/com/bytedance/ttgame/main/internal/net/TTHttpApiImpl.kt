/*
 * Sends HTTP GET and POST requests through a caller-supplied IRetrofit by creating a
 * TTHttpRetrofitApi proxy on every call. Each method copies the optional header map into a list of
 * Header objects and passes it to the matching proxy method, along with the query map, form map or
 * byte body. It then runs the call with execute() and casts the response body to String. No state
 * is kept between calls, so one instance can serve any number of retrofit clients.
 */
package com.bytedance.ttgame.main.internal.net

import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.mime.TypedByteArray

internal class TTHttpApiImpl : TTHttpApi {
    override fun get(
        retrofit: IRetrofit, addCommonPara: Boolean, relativePath: String?,
        queryMap: Map<String, String>?, headerMap: Map<String, String>?, extraInfo: Any?
    ): String {
        val api = retrofit.create(TTHttpRetrofitApi::class.java)
        // A null header map gives an empty list rather than null, so the proxy always gets a list.
        // Entries keep the map's iteration order.
        val headerList = mutableListOf<Header>()
        if (null != headerMap) {
            for (pair in headerMap) {
                headerList.add(Header(pair.key, pair.value))
            }
        }
        // The cast is to a non-null String, so a null or non-string body throws here instead of
        // being returned.
        return api.get(addCommonPara, relativePath, queryMap, headerList, extraInfo).execute().body() as String
    }

    override fun doPost(
        retrofit: IRetrofit, url: String?, headerMap: Map<String, String>?,
        map: Map<String, String>?
    ): String {
        val api = retrofit.create(TTHttpRetrofitApi::class.java)
        val headerList = mutableListOf<Header>()
        if (null != headerMap) {
            for (pair in headerMap) {
                headerList.add(Header(pair.key, pair.value))
            }
        }
        return api.doPost(url, headerList, map).execute().body() as String
    }

    override fun doPost(retrofit: IRetrofit, url: String?, headerMap: Map<String, String>?, body: TTHttpApi.TTHttpBody): String {
        val api = retrofit.create(TTHttpRetrofitApi::class.java)
        val headerList = mutableListOf<Header>()
        if (null != headerMap) {
            for (pair in headerMap) {
                headerList.add(Header(pair.key, pair.value))
            }
        }
        // The body's type and data are wrapped in a TypedByteArray, so the raw bytes go out with
        // that type.
        return api.doPost(url, headerList, TypedByteArray(body.type, body.data))
            .execute().body() as String
    }

    /**
     * Works like the three-argument body overload but also passes addCommonParas to the proxy. It
     * is not part of the TTHttpApi interface.
     */
    fun doPost(retrofit: IRetrofit, url: String?, headerMap: Map<String, String>?, body: TTHttpApi.TTHttpBody, addCommonParas: Boolean): String {
        val api = retrofit.create(TTHttpRetrofitApi::class.java)
        val headerList = mutableListOf<Header>()
        if (null != headerMap) {
            for (pair in headerMap) {
                headerList.add(Header(pair.key, pair.value))
            }
        }
        return api.doPost(url, headerList, TypedByteArray(body.type, body.data), addCommonParas)
                .execute().body() as String
    }
}
