package com.bytedance.ttgame.main.internal.net;

import java.util.Collections;
import java.util.Map;

/** The outcome of a call made through a LiveData adapter: a body, or an error message. */
public class ApiResponse<T> {
    public final int code;
    public final T body;
    public final String errorMessage;
    public final Map<String, String> links;
    public final String logId;

    /**
     * Any throwable counts as code 500, so isSuccessful is false; the message is the throwable's
     * own and may be null.
     */
    public ApiResponse(Throwable error) {
        this(500, null, error.getMessage(), Collections.emptyMap(), null);
    }

    public ApiResponse(int code, T body, String errorMessage, Map<String, String> links, String logId) {
        this.code = code;
        this.body = body;
        this.errorMessage = errorMessage;
        this.links = links;
        this.logId = logId;
    }

    public boolean isSuccessful() {
        // Only 2xx counts as success; a 3xx, or the 500 given to a throwable, does not.
        return code >= 200 && code < 300;
    }
}
