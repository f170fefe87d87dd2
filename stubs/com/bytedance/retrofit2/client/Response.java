// Replacement for the maker's retrofit fork: the raw HTTP response (status, reason, headers, body bytes).
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.mime.TypedByteArray;

import java.util.List;

public final class Response {
    private final int status;
    private final String reason;
    private final List<Header> headers;
    private final TypedByteArray body;

    public Response(int status, String reason, List<Header> headers, TypedByteArray body) {
        this.status = status;
        this.reason = reason;
        this.headers = headers;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public TypedByteArray getBody() {
        return body;
    }
}
