/*
 * Mutable request description whose constructor sets the URL and a default timeout of 3000 ms.
 */
package app.main;

import java.util.Map;

public class HttpRequest {
    public String body;
    public String url;
    public String method;

    public Map<String, String> headers;
    public int timeoutMs;
    public static final int DEFAULT_TIMEOUT_MS = 3000;

    public HttpRequest(String url) {
        this.timeoutMs = DEFAULT_TIMEOUT_MS;

        this.url = url;

    }
}
