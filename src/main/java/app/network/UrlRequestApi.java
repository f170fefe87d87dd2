/*
 * Declares HTTP calls to a URL given per call, with each response body returned unparsed as a
 * TypedInput.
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

public interface UrlRequestApi {

    /**
     * Unlike postWithHeaders, this POST sends its byte body without any caller-supplied header
     * list.
     */
    @POST Call<TypedInput> postBytes(@Url String url, @Body TypedByteArray body);

    @GET Call<TypedInput> getWithHeaders(@Url String url, @HeaderList List<Header> headers);
}
