/*
 * Contract for asynchronous HTTP: execute takes a request and reports start, headers, upload and
 * download progress, and the final response to a Callback.
 */
package app.main;

import java.util.List;
import java.util.Map;

public interface HttpClient {

    void execute(HttpRequest httpRequest, Callback callback);

    public interface Callback {

        void onStart();

        void onHeadersReceived(int code, Map<String, List<String>> headers);

        void onComplete(HttpResponse httpResponse);

        void onDownloadProgress(int now);

        void onUploadProgress(int now);
    }
}
