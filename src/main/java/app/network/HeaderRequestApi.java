/*
 * Declares HTTP calls whose full URL and header list are given per call. Request bodies are sent
 * as raw bytes, and responses come back as an unparsed TypedInput.
 */
package app.network;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;

import java.util.List;

public interface HeaderRequestApi {

    /**
     * Returns a Call that has not run yet; the POST is sent only when that Call is executed or
     * enqueued.
     */
    @POST Call<TypedInput> postWithHeaders(@Url String url, @HeaderList List<Header> headers, @Body TypedByteArray body);

    @GET Call<TypedInput> getWithHeaders(@Url String url, @HeaderList List<Header> headers);
}
