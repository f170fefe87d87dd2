/*
 * Performs HTTP GET and POST requests for AssetLoader through a retrofit-style client. sendGet and
 * sendPost split the URL with UrlParser into a base, used to create an HttpApi service, and a
 * path. With a callbackId other than -1 they enqueue the call with an AsyncCallback and return 0.
 * With -1 they run the call synchronously and return the body bytes or the string "Exception
 * occurred". Asynchronous outcomes go back to AssetLoader under the same callbackId, which is how
 * the caller matches replies to requests.
 */
package com.bytedance.gameprotect;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.ExpandCallback;
import com.bytedance.retrofit2.RequestBuilder;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;

import app.main.AssetLoader;
import app.wrapper_net.UrlParser;
import app.wrapper_net.ServiceCreator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpHelper {

    interface HttpApi {

        @GET
        Call<TypedInput> get(@Url String url,
                             @QueryMap(encode = true) Map<String, String> params,
                             @HeaderList List<Header> headers,
                             @AddCommonParam boolean addCommonParam);

        @POST
        Call<TypedInput> post(@Url String url,
                              @Body TypedByteArray body,
                              @QueryMap(encode = true) Map<String, String> param,
                              @HeaderList List<Header> headers,
                              @AddCommonParam boolean addCommonParam);

    }

    /**
     * Holds the caller's callbackId so that each asynchronous outcome is routed back to the
     * matching AssetLoader request.
     */
    static class AsyncCallback implements ExpandCallback<TypedInput> {


        private long callbackId;

        AsyncCallback(long callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onAsyncPreRequest(RequestBuilder requestBuilder) {
        }

        @Override
        public void onResponse(Call<TypedInput> ajaxCall, SsResponse<TypedInput> ajaxResponse) {

        }

        @Override
        public void onAsyncResponse(Call<TypedInput> ajaxCall, SsResponse<TypedInput> ajaxResponse) {
            byte[] result = null;
            try {
                // On an unsuccessful response the error body is read, so the status code and error
                // payload are still delivered. If reading fails, or there is no body, the result
                // stays null.
                result = readAllBytes(ajaxResponse.isSuccessful()? ajaxResponse.body(): ajaxResponse.errorBody());
            } catch (Exception ignored) {
            }
            // The status code is passed as a string, such as "404", and it is sent even when
            // result is null.
            AssetLoader.onRequestResponse(callbackId, String.valueOf(ajaxResponse.code()), result);
        }

        @Override
        public void onFailure(Call<TypedInput> ajaxCall, Throwable throwable) {
            // Network-level failures, where no HTTP response exists, report only the throwable's
            // message.
            AssetLoader.onRequestFailed(callbackId, throwable.getMessage());
        }


    }

    private static Map<String, String> toStringMap(Map<String, Object> src) {
        Map<String, String> dst = new HashMap<>();
        for (Map.Entry<String, Object> entry : src.entrySet()) {
            // Values are converted with toString, so a null value throws NullPointerException; the
            // send methods catch it and return the error string.
            dst.put(entry.getKey(), entry.getValue().toString());
        }
        return dst;
    }

    @NonNull
    private static List<Header> toHeaderList(@Nullable Map<String, Object> src) {
        // A null map gives an empty header list instead of failing.
        if (src == null) {
            return new ArrayList<>();
        }
        List<Header> list = new ArrayList<>(src.size());
        for (Map.Entry<String, Object> entry : src.entrySet()) {
            list.add(new Header(entry.getKey(), entry.getValue().toString()));
        }
        return list;
    }

    private static byte[] readAllBytes(@NonNull TypedInput typedInput) throws IOException {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try (InputStream inputStream = typedInput.in()) {
                int len;
                byte[] buf = new byte[4096];
                // Reads in 4096-byte chunks until read stops returning a positive count, and the
                // output buffer grows as needed.
                while ((len = inputStream.read(buf)) > 0) {
                    outputStream.write(buf, 0, len);
                }

            }

            outputStream.flush();
            outputStream.close();
            return outputStream.toByteArray();
        } catch (Throwable throwable) {
            // rethrow hands back the original throwable without wrapping it, so callers see the
            // same IOException or runtime error that reading raised.
            throw rethrow(throwable);
        }
    }

    public static Object sendGet(long callbackId, @NonNull String url,
                                 @Nullable Map<String, Object> params,
                                 @Nullable Map<String, Object> headers) {

        // Null params and headers are replaced with empty maps, so the converters below always
        // receive a map.
        if (params == null) {
            params = new HashMap<>();
        }

        if (headers == null) {
            headers = new HashMap<>();
        }

        try {
            Pair<String, String> urlPath = UrlParser.parseUrl(url, null);
            HttpApi api = ServiceCreator.create(urlPath.first, HttpApi.class);
            Call<TypedInput> call = api.get(urlPath.second, toStringMap(params), toHeaderList(headers), false);
            // -1 selects the synchronous path. Any other id, such as 7, enqueues the call and
            // returns 0 at once; the result arrives later through AssetLoader.onRequestResponse(7,
            // ...) or onRequestFailed(7, ...).
            if (callbackId != -1) {
                call.enqueue(new AsyncCallback(callbackId));
                return 0;
            }

            SsResponse<TypedInput> response = call.execute();
            // A non-2xx response returns the same error string as an exception, so the synchronous
            // caller cannot tell the two apart or see the status code.
            if (!response.isSuccessful()) {
                return "Exception occurred";
            }

            return readAllBytes(response.body());
        } catch (Exception ignored) {
        }
        return "Exception occurred";
    }

    public static Object sendPost(long callbackId, @NonNull String url, @NonNull byte[] data,
                                  @Nullable Map<String, Object> params,
                                  @Nullable Map<String, Object> headers) {
        if (params == null) {
            params = new HashMap<>();
        }

        if (headers == null) {
            headers = new HashMap<>();
        }

        try {
            Pair<String, String> urlPath = UrlParser.parseUrl(url, null);
            HttpApi api = ServiceCreator.create(urlPath.first, HttpApi.class);
            TypedByteArray body = new TypedByteArray("application/octet-stream", data);
            Call<TypedInput> call = api.post(urlPath.second, body, toStringMap(params), toHeaderList(headers), false);
            if (callbackId != -1) {
                call.enqueue(new AsyncCallback(callbackId));
                return 0;
            }

            SsResponse<TypedInput> response = call.execute();
            if (!response.isSuccessful()) {
                return "Exception occurred";
            }

            return readAllBytes(response.body());
        } catch (Exception ignored) {
        }
        return "Exception occurred";
    }

    // Rethrows any throwable without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
