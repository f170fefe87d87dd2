/*
 * Supplies app identity values for device registration. Package-level values come from AppInfoUtil
 * applied to the stored context, and game-specific values come from the SdkConfig given at
 * construction. Several members return fixed null, empty or zero values. Both channel getters
 * check three sources in order: ChannelReader, then the config's channel_data, then its channel
 * field.
 */
package app.main;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.StringUtil;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;
import com.bytedance.ttgame.sdk.module.utils.NumberUtils;

import app.wrapper_device_register.AppInfoSource;
import app.wrapper_pangolinsdk.ChannelReader;

public class AppInfoSourceImpl implements AppInfoSource {
    private final Context context;
    private SdkConfig sdkConfig;

    /**
     * sdkConfig must be non-null, because the game name, channel, version and appId getters
     * dereference it without checks.
     */
    public AppInfoSourceImpl(Context context, SdkConfig sdkConfig) {
        this.context = context;
        this.sdkConfig = sdkConfig;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getAppName() {
        return AppInfoUtil.getAppName(context);
    }

    @Override
    public String getGameName() {
        return sdkConfig.appName;
    }

    @Override
    public String getAppVersionName() {
        return AppInfoUtil.getAppVersionName(context);
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    @Override
    public String getRegion() {
        return "";
    }

    @Override
    public String getChannel() {
        /**
         * 1 外部读取到的渠道优先
         * 2 其次从config文件中读取渠道
         * 3 如果为空则设置默认GooglePlay
         */
        String pullGameChannel = ChannelReader.readChannel(context);
        if (!TextUtils.isEmpty(pullGameChannel)) {
            return pullGameChannel;
        } else if (!TextUtils.isEmpty(sdkConfig.channel_data)) {
            return sdkConfig.channel_data;
        } else {
            // Example: with no external channel, an empty channel_data and a null channel, this
            // returns the fixed default name rather than null.
            return StringUtil.isNullOrEmpty(sdkConfig.channel) ? "GooglePlay" : sdkConfig.channel;
        }
    }

    /**
     * Uses the same lookup order as getChannel but yields null instead of the default name, so
     * callers can tell a configured channel from the fallback; each call reads ChannelReader
     * again.
     */
    @Override
    public String getChannelOrNull() {
        String pullGameChannel = ChannelReader.readChannel(context);
        if (!TextUtils.isEmpty(pullGameChannel)) {
            return pullGameChannel;
        } else if (!TextUtils.isEmpty(sdkConfig.channel_data)) {
            return sdkConfig.channel_data;
        } else {
            return StringUtil.isNullOrEmpty(sdkConfig.channel) ? null : sdkConfig.channel;
        }
    }

    @Override
    public int getAppVersionCode() {
        return AppInfoUtil.getAppVersionCode(context);
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public int getUpdateVersionCode() {
        // A zero updateVersionCode counts as unset; e.g. 0 in the config with package versionCode
        // 42 returns 42, while 50 in the config returns 50.
        return sdkConfig.updateVersionCode == 0 ? AppInfoUtil.getAppVersionCode(context) : sdkConfig.updateVersionCode;
    }

    @Override
    public int getBuildVersionCode() {
        return AppInfoUtil.getAppVersionCode(context);
    }

    @Override
    public String getBuildVersionName() {
        return AppInfoUtil.getAppVersionName(context);
    }

    @Override
    public int getAppId() {
        return NumberUtils.getInteger(sdkConfig.appId, 1807);
    }

    @Override
    public String getAppSecret() {
        return null;
    }

    @Override
    public long getInstallTime() {
        return 0;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public String getSignature() {
        return null;
    }
}
