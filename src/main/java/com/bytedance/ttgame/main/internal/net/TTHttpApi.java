package com.bytedance.ttgame.main.internal.net;

import java.util.Map;

/** Plain-string HTTP calls over an IRetrofit; each blocks until the answer comes. */
public interface TTHttpApi {

    /** A raw request body with its content type. */
    class TTHttpBody {
        /**
         * The content type sent with data.
         */
        public final String type;
        public final byte[] data;

        public TTHttpBody(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * addCommonPara chooses whether the common URL parameters are added; relativePath is resolved
     * against the retrofit's endpoint.
     */
    String get(IRetrofit retrofit, boolean addCommonPara, String relativePath, Map<String, String> queryMap,
               Map<String, String> headerMap, Object extraInfo) throws Exception;

    /**
     * Sends map as form fields.
     */
    String doPost(IRetrofit retrofit, String url, Map<String, String> headerMap, Map<String, String> map) throws Exception;

    /**
     * Sends body.data as the raw body, typed by body.type.
     */
    String doPost(IRetrofit retrofit, String url, Map<String, String> headerMap, TTHttpBody body) throws Exception;
}
