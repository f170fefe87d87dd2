// Stand-in for the maker's AppLog library: the region choices; they carry no host, AppLog sends to EventVerify's host.
package app.wrapper_applog;

public final class UrlConfig {
    public static final UrlConfig AMERICA = new UrlConfig();
    public static final UrlConfig SIG_ALIYUN = new UrlConfig();

    private UrlConfig() {
    }
}
