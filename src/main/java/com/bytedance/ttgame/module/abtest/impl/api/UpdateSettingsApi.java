package com.bytedance.ttgame.module.abtest.impl.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;

import app.main.AbTestSettingsResponse;

/**
 * Retrofit service for experiment values; uniqueId and userCreateTime are sent as query
 * parameters.
 */
public interface UpdateSettingsApi {
    /** The experiment values for the user; the flag decides whether common params are appended. */
    @GET("/gsdk/abtest/settings")
    Call<AbTestSettingsResponse> fetchSettings(@AddCommonParam boolean addCommonParam,
                                               @Query("unique_id") String uniqueId,
                                               @Query("user_create_time") String userCreateTime);
}
