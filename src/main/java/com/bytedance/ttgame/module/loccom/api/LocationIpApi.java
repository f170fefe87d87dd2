package com.bytedance.ttgame.module.loccom.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ttgame.module.loccom.model.BaseResponse;

/** The location of an IP address, names in the given language. */
public interface LocationIpApi {
    /**
     * ip is sent as given, and language selects the language of the returned names.
     */
    @GET("/gsdk/location/ip")
    Call<BaseResponse> getLocationByIp(@Query("language") String language, @Query("ip") String ip,
                                       @Query("type") int type);
}
