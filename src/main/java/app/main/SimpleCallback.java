/*
 * Adapts HttpClient.Callback to a ResponseListener that hears only the final result; start, header
 * and progress events are ignored.
 */
package app.main;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

public class SimpleCallback implements HttpClient.Callback {
    private HttpResponse.ResponseListener listener;

    public void setListener(HttpResponse.ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onHeadersReceived(int code, Map<String, List<String>> headers) {
    }

    @Override
    public void onUploadProgress(int now) {
    }

    @Override
    public void onDownloadProgress(int now) {
    }

    @Override
    public void onComplete(HttpResponse response) {

        // Success needs a body and the exact code "200". A 201 or 204 response, a non-2xx code, or
        // the "-1" error response all go to onFailure, and with no listener set the result is
        // dropped.
        if (response != null && null != response.bodyBytes && TextUtils.equals("200", response.code)) {
            // 下载成功
            if (listener != null) {
                listener.onSuccess(response);
            }
        } else {
            // 失败
            if (listener != null) {
                listener.onFailure(response);
            }
        }
    }
}
