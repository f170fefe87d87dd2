// Stand-in for the network wrapper's UserAgentProvider: names the transport that sends the requests.
package app.wrapper_net;

public final class UserAgentProvider {
    private UserAgentProvider() {
    }

    public static String getUserAgent() {
        return "HttpURLConnection";
    }
}
