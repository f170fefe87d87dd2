// Stand-in for the network wrapper's UrlParser: splits a URL into base (scheme://host[:port]) and the rest (path and query).
package app.wrapper_net;

import android.util.Pair;

import java.net.URI;

public final class UrlParser {
    private UrlParser() {
    }

    public static Pair<String, String> parseUrl(String url, Object unused) {
        URI u = URI.create(url);
        String rest = u.getRawPath() == null || u.getRawPath().isEmpty() ? "/" : u.getRawPath();
        if (u.getRawQuery() != null) rest += "?" + u.getRawQuery();
        return new Pair<>(u.getScheme() + "://" + u.getRawAuthority(), rest);
    }
}
