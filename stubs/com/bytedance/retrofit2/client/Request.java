// Replacement for the maker's retrofit fork: an HTTP request as built from a service method and seen by interceptors.
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.mime.TypedByteArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Request {
    private final String method;
    private final String url;
    private final List<Header> headers;
    private final TypedByteArray body;
    private final Object extraInfo;

    public Request(String method, String url, List<Header> headers, TypedByteArray body, Object extraInfo) {
        this.method = method;
        this.url = url;
        this.headers = Collections.unmodifiableList(new ArrayList<>(headers));
        this.body = body;
        this.extraInfo = extraInfo;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public TypedByteArray getBody() {
        return body;
    }

    /** What the method's @ExtraInfo argument carried (a RequestContext sets timeouts), or null. */
    public Object getExtraInfo() {
        return extraInfo;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private final Request from;
        private List<Header> headers;

        Builder(Request from) {
            this.from = from;
            this.headers = from.headers;
        }

        public Builder headers(List<Header> headers) {
            this.headers = headers;
            return this;
        }

        public Request build() {
            return new Request(from.method, from.url, headers, from.body, from.extraInfo);
        }
    }
}
