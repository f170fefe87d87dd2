// Stand-in for the maker's utility library: the HTTP client that AppLog and device register send through; the SDK installs the default one.
package app.wrapper_utility;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public abstract class NetworkClient {
    private static volatile NetworkClient sDefault;

    public static void setDefault(NetworkClient client) {
        sDefault = client;
    }

    public static NetworkClient getDefault() {
        return sDefault;
    }

    public abstract String get(String url, Map<String, String> requestHeaders, RequestContext context) throws Exception;

    public abstract String post(String url, List<Pair<String, String>> params, Map<String, String> requestHeaders, RequestContext context) throws Exception;

    public abstract String post(String url, byte[] data, Map<String, String> requestHeaders, RequestContext context) throws Exception;

    public static class RequestContext {
    }
}
