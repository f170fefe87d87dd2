// Stand-in for the maker's device register: the app facts the host hands to AppLog and device register.
package app.wrapper_device_register;

import android.content.Context;

public interface AppInfoSource {
    Context getContext();

    String getAppName();

    String getGameName();

    String getAppVersionName();

    String getExtraInfo();

    String getRegion();

    String getChannel();

    String getChannelOrNull();

    int getAppVersionCode();

    String getAppKey();

    int getUpdateVersionCode();

    int getBuildVersionCode();

    String getBuildVersionName();

    int getAppId();

    String getAppSecret();

    long getInstallTime();

    String getPackageName();

    String getSignature();
}
