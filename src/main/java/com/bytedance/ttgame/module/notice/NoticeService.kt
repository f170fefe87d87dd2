/*
 * Fetches notices for a scene by filling in a missing language and region, checking them, and
 * sending a Retrofit request whose reply NoticeResponseCallback passes to the caller's callback.
 * fetchNotices checks the scene and takes the language from the device locale when it is absent.
 * It takes the region from the CN flavor, the stored location or an IP lookup, in that order.
 * Every resolved path ends in requestNotice, which rejects an empty language or region with
 * ERROR_PARAM before createRealParams adds a timestamp, the platform and an open id.
 */
package com.bytedance.ttgame.module.notice

import android.content.Context
import android.text.TextUtils
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.main.R
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.net.IRetrofit
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback
import com.bytedance.ttgame.module.notice.api.INoticeService
import com.bytedance.ttgame.module.notice.api.NoticeFetchError
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.location.model.Location
import app.main.NoticeMonitor
import timber.log.Timber

open class NoticeService : INoticeService {
    companion object {
        /**
         * Reported for transport failures and for failed IP region lookups.
         */
        const val ERROR_NETWORK = -1
        /**
         * Reported when the scene, language or region is missing or empty.
         */
        public const val ERROR_PARAM = -80001

        /**
         * String resource for the network error, exposed through getNetworkErrorMessageId so
         * NoticeResponseCallback shows the same text.
         */
        private val ERROR_NETWORK_MSG_ID : Int = R.string.gsdk_notice_notwork_unavailable
        public fun getNetworkErrorMessageId() : Int {
            return ERROR_NETWORK_MSG_ID;
        }
    }

    /**
     * Built when the service is constructed, and the !! throws there if no IRetrofitService is
     * registered; because it is a var, it can be replaced afterwards.
     */
    var retrofit: IRetrofit = ModuleManager.getService<IRetrofitService>(IRetrofitService::class.java)!!.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)

    /**
     * Mutates the caller's map, writing the resolved game_language and game_region into it, and
     * those entries are then sent with the request.
     */
    open override fun fetchNotices(context: Context, map: MutableMap<String, String>, callback: INoticeService.FetchNoticesCallback) {
        val scene = map["scene"]
        // An absent or empty scene fails at once, and nothing else is resolved or sent.
        if (scene.isNullOrEmpty()) {
            callback.onFail(
                NoticeFetchError(
                    ERROR_PARAM,
                    context.resources.getString(R.string.gsdk_notice_param_error)
                )
            )
            return
        }

        Timber.tag("notice")
            .w("input game_region: ${map["game_region"]}, game_language: ${map["game_language"]}")
        val language = map["game_language"]
        if (language.isNullOrEmpty()) {
            // An empty locale language is stored as is and later rejected by requestNotice.
            val localLanguage: String = getCurrentLanguageFromLocal() ?: ""
            Timber.tag("notice").w("get game_language: $localLanguage")
            map["game_language"] = localLanguage
        }

        val region = map["game_region"]
        if (region.isNullOrEmpty()) {
            // CN flavor builds always use region CN without consulting location.
            if (isCnFlavor()) {
                map["game_region"] = "CN"
                requestNotice(context, map, callback)
            } else {
                // Uses the location service's stored country code; an absent service or location
                // gives an empty string.
                val countryCode: String =
                    ModuleManager.getService<ILocationCommonService>(ILocationCommonService::class.java)?.getLocationInfo(context)?.countryCode ?: ""
                // Falls back to an IP lookup only when the cached location has no country code; if
                // the location service is absent, the empty region makes requestNotice fail with
                // ERROR_PARAM.
                if (countryCode.isEmpty()) {
                    ModuleManager.getService<ILocationCommonService>(ILocationCommonService::class.java)
                        ?.getLocationByIp(
                            context,
                            object : LocationCallback<Location> {
                                // A null location or country code stores an empty region, which
                                // requestNotice turns into ERROR_PARAM.
                                override fun onSuccess(location: Location?) {
                                    val countryCode: String = location?.countryCode ?: ""
                                    map["game_region"] = countryCode
                                    Timber.tag("notice")
                                        .w("get game_region in network : $countryCode")

                                    requestNotice(context, map, callback)
                                }

                                // A failed lookup ends the request with ERROR_NETWORK instead of
                                // trying another source, and the lookup's own error code is only
                                // logged.
                                override fun onFailed(errorCode: Int, errorDescription: String?) {
                                    callback.onFail(
                                        NoticeFetchError(
                                            ERROR_NETWORK,
                                            context.resources.getString(getNetworkErrorMessageId())
                                        )
                                    )
                                    Timber.tag("notice")
                                        .w("get game_region in network fail errorCode:$errorCode, errorDescription:$errorDescription")
                                }
                            }
                        ) ?: requestNotice(context, map, callback)
                } else {
                    Timber.tag("notice").w("get game_region: $countryCode")
                    map["game_region"] = countryCode
                    requestNotice(context, map, callback)
                }
            }
        } else {
            // A region supplied by the caller is used as given, with no case or format check.
            requestNotice(context, map, callback)
        }
        // Runs right after dispatch, so while an asynchronous IP lookup is pending it may log an
        // empty or missing region.
        NoticeMonitor.logAnnouncementRequest(map["game_region"], map["game_language"])
    }

    /**
     * Maps the default locale to a notice language: Chinese in TW, HK or MO gives zh_tw, the
     * language code in gives id, and anything else returns the bare language, e.g. zh_CN gives zh
     * and en_US gives en.
     */
    private fun getCurrentLanguageFromLocal(): String? {
        val language: String = java.util.Locale.getDefault().language
        val country: String = java.util.Locale.getDefault().country
        return if ("zh".equals(language, ignoreCase = true) && ("tw".equals(country, ignoreCase = true) || "hk".equals(country, ignoreCase = true) || "mo".equals(country, ignoreCase = true))) {
            "zh_tw"
        } else if ("in".equals(language, ignoreCase = true)) {
            "id"
        } else {
            language
        }

    }

    /**
     * Last check before the network call: both game_language and game_region must be nonempty, and
     * every path in fetchNotices ends here.
     */
    private fun requestNotice(context: Context, params: MutableMap<String, String>, callback: INoticeService.FetchNoticesCallback) {
        val language = params["game_language"]
        if (language.isNullOrEmpty()) {
            callback.onFail(
                NoticeFetchError(
                    ERROR_PARAM,
                    context.resources.getString(R.string.gsdk_notice_param_error)
                )
            )
            return
        }
        val region = params["game_region"]
        if (region.isNullOrEmpty()) {
            callback.onFail(
                NoticeFetchError(
                    ERROR_PARAM,
                    context.resources.getString(R.string.gsdk_notice_param_error)
                )
            )
            return
        }

        // Creates the Request proxy on each call and enqueues it, so the result comes back later
        // through NoticeResponseCallback.
        retrofit.create(Request::class.java).fetchNotices(createRealParams(params))
            .enqueue(NoticeResponseCallback(callback, context))
    }

    /**
     * Builds the map that is sent, with defaults first and caller entries after, so caller values
     * for ts or platform override the defaults.
     */
    private fun createRealParams(params: MutableMap<String, String>): MutableMap<String, String> {
        val realParams: MutableMap<String, String> = mutableMapOf()
        realParams["ts"] = System.currentTimeMillis().toString()
        realParams["platform"] = "android"
        realParams.putAll(params)
        // A missing or empty sdk_open_id is replaced with the SDK config's unique id; the !!
        // throws if no IGameSdkConfigService is registered.
        if (TextUtils.isEmpty(realParams["sdk_open_id"])) {
            val gameConfig = ModuleManager.getService<IGameSdkConfigService>(
                IGameSdkConfigService::class.java
            )
            val deviceId = gameConfig!!.uniqueId
            realParams["sdk_open_id"] = deviceId
        }
        return realParams
    }

}
