package com.bytedance.ttgame.module.loccom.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.sdk.module.location.model.Location;

/** The player's location found from the IP: the cached one, or a fresh lookup. */
public interface ILocationCommonService extends IModuleApi {
    /** The cached location, or null when none is stored. */
    Location getLocationInfo(Context context);

    /**
     * The answer arrives through callback: onSuccess with the location, or onFailed with a code
     * and text.
     */
    void getLocationByIp(Context context, LocationCallback<Location> callback);
}
