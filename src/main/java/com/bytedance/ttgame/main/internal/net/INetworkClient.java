package com.bytedance.ttgame.main.internal.net;

import android.util.Pair;

import java.util.List;
import java.util.Map;

/** A blocking HTTP client that answers with the response text. */
public interface INetworkClient {
    String get(String url, Map<String, String> headers) throws Exception;

    /**
     * Params are form pairs; a List keeps their order and allows a name to repeat.
     */
    String post(String url, List<Pair<String, String>> params, Map<String, String> headers) throws Exception;

    /**
     * Sends the bytes as the whole body instead of as form pairs.
     */
    String post(String url, byte[] body, Map<String, String> headers) throws Exception;
}
