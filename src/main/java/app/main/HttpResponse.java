/*
 * Result holder filled by the client: status as a string, body bytes on 2xx, error text otherwise,
 * plus a success/failure listener.
 */
package app.main;

import java.util.Map;

public class HttpResponse {
    public byte[] bodyBytes;
    // from http status code
    public String code;
    public String statusMessage;
    public String errorCode;
    public String errorBody;

    public Map<String, Object> headers;


    public interface ResponseListener {
        void onSuccess(HttpResponse response);

        void onFailure(HttpResponse response);

    }
}
