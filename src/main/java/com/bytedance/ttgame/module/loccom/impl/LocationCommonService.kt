/*
 * Passes both calls on to LocationCommon unchanged. The cached location is whatever
 * getLocationInfoFromSp returns, and the IP lookup hands the callback straight through, so results
 * and errors reach the caller from LocationCommon.
 */
package com.bytedance.ttgame.module.loccom.impl

import android.content.Context
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback
import com.bytedance.ttgame.sdk.module.location.model.Location

/** The location service, run through LocationCommon's cache and IP lookup. */
class LocationCommonService : ILocationCommonService {
    /**
     * The result is typed Location?, since the interface allows null when nothing is stored.
     */
    override fun getLocationInfo(context: Context): Location? = LocationCommon.getLocationInfoFromSp(context)

    /**
     * Whatever LocationCommon.getLocationByIp returns is returned as well; the location itself
     * arrives through the callback.
     */
    override fun getLocationByIp(context: Context, callback: LocationCallback<Location>) =
        LocationCommon.getLocationByIp(context, callback)
}
