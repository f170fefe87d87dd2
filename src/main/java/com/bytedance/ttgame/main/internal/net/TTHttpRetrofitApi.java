/*
 * Declares the retrofit calls behind TTHttpApi. @Url supplies each request's full path at call
 * time, so @GET and @POST carry no path. Headers go in as a list, query values as a map, and
 * answers come back as a String.
 */
package com.bytedance.ttgame.main.internal.net;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;

import java.util.List;
import java.util.Map;

/** The retrofit shapes behind TTHttpApi: answers come back as text. */
public interface TTHttpRetrofitApi {
    @GET
    Call<String> get(@AddCommonParam boolean addCommonPara, @Url String path, @QueryMap Map<String, String> query,
                     @HeaderList List<Header> headers, @ExtraInfo Object extraInfo);

    @POST
    Call<String> doPost(@Url String url, @HeaderList List<Header> headers, @FieldMap Map<String, String> fields);

    @POST
    Call<String> doPost(@Url String url, @HeaderList List<Header> headers, @Body TypedByteArray body);

    /**
     * The same byte body as the overload above, plus a flag for whether common parameters are
     * added.
     */
    @POST
    Call<String> doPost(@Url String url, @HeaderList List<Header> headers, @Body TypedByteArray body,
                        @AddCommonParam boolean addCommonParam);
}
