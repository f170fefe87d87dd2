// Replacement for the maker's retrofit fork: an HTTP response with its converted body (2xx) or raw error body.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedInput;

import java.util.List;

public final class SsResponse<T> {
    private final Response raw;
    private final T body;
    private final TypedInput errorBody;

    public SsResponse(Response raw, T body, TypedInput errorBody) {
        this.raw = raw;
        this.body = body;
        this.errorBody = errorBody;
    }

    public boolean isSuccessful() {
        return raw.getStatus() >= 200 && raw.getStatus() < 300;
    }

    /** The converted body of a 2xx response, else null. */
    public T body() {
        return body;
    }

    /** The body of a non-2xx response (never null then, possibly empty), else null. */
    public TypedInput errorBody() {
        return errorBody;
    }

    public int code() {
        return raw.getStatus();
    }

    public List<Header> headers() {
        return raw.getHeaders();
    }

    public Response raw() {
        return raw;
    }
}
