// Stand-in for the maker's AppLog library: the init parameters; the stand-in sends plain JSON, so options, channel and auto-active change nothing.
package app.wrapper_applog;

import android.content.Context;

import app.wrapper_device_register.AppInfoSource;

public class AppLogConfigBuilder {
    final AppInfoSource source;

    private AppLogConfigBuilder(AppInfoSource source) {
        this.source = source;
    }

    public static AppLogConfigBuilder create(Context context, boolean flag, UrlConfig urlConfig, AppInfoSource source) {
        return new AppLogConfigBuilder(source);
    }

    public AppLogConfigBuilder setOptions(AppLogClient.Options options) {
        return this;
    }

    public AppLogConfigBuilder setChannel(String channel) {
        return this;
    }

    public AppLogConfigBuilder setAutoActive(boolean autoActive) {
        return this;
    }

    public AppLogConfigBuilder build() {
        return this;
    }
}
