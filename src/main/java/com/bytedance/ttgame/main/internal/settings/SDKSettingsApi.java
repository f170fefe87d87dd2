/*
 * Retrofit interface that fetches settings with a GET to /service/settings/v3/. It sends the
 * keyMap entries as query parameters, and a flag controls whether common params are added.
 */
package com.bytedance.ttgame.main.internal.settings;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;

import app.main.SdkSettingsResponse;

import java.util.HashMap;

public interface SDKSettingsApi {
    @GET("/service/settings/v3/")
    Call<SdkSettingsResponse> fetchSettings(@AddCommonParam boolean addCommonParam, @QueryMap HashMap<String, Object> keyMap);
}
