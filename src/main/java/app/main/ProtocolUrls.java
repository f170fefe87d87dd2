/*
 * Builds the default user-agreement and privacy-policy URLs used when the cloud configuration has
 * none. Both methods choose between the same three cases in the same order: the i18n flavor
 * returns a fixed account string resource; the bsdk channel on the cn flavor appends query
 * parameters to that account resource; every other case returns the channel string resource.
 */
package app.main;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;

public class ProtocolUrls {

    public static String getUserAgreementUrl(Context context) {
        if (FlavorUtilKt.isI18nFlavor()) {
            return context.getResources().getString(R.string.gsdk_account_default_user_pro);
        } else if (isBsdkChannel()) {
            // Parameters are appended raw, without URL encoding. Example: appId 1234, channel "x",
            // app version "2.0" and SDK version "3.1" give
            // <resource>?aid=1234&channel_id=x&app_version=2.0&sdk_version=3.1.
            StringBuffer userAgreement = new StringBuffer();
            SdkConfig sdkConfig = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
            userAgreement
                    .append(context.getResources().getString(R.string.gsdk_account_default_user_pro))
                    .append("?aid=").append(sdkConfig.appId)
                    .append("&")
                    .append("channel_id=").append(sdkConfig.channel)
                    .append("&")
                    .append("app_version=").append(AppInfoUtil.getAppVersionName(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()))
                    .append("&")
                    .append("sdk_version=").append(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion());
            return userAgreement.toString();
        } else {
            return context.getResources().getString(R.string.gsdk_channel_default_user_pro);
        }
    }

    /**
     * Mirrors getUserAgreementUrl with the privacy-policy resources; a change to the branch order
     * or the parameters should be made in both methods.
     */
    public static String getPrivacyPolicyUrl(Context context) {
        if (FlavorUtilKt.isI18nFlavor()) {
            return context.getResources().getString(R.string.gsdk_account_default_private_pro);
        } else if (isBsdkChannel()) {
            StringBuffer privacyPolicyUrl = new StringBuffer();
            SdkConfig sdkConfig = ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig();
            privacyPolicyUrl
                    .append(context.getResources().getString(R.string.gsdk_account_default_private_pro))
                    .append("?aid=").append(sdkConfig.appId)
                    .append("&")
                    .append("channel_id=").append(sdkConfig.channel)
                    .append("&")
                    .append("app_version=").append(AppInfoUtil.getAppVersionName(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()))
                    .append("&")
                    .append("sdk_version=").append(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion());
            return privacyPolicyUrl.toString();
        } else {
            return context.getResources().getString(R.string.gsdk_channel_default_private_pro);
        }
    }

    // true only for the "bsdk" channel on the cn flavor
    private static boolean isBsdkChannel() {
        // Callers test the i18n flavor first, so this is reached only for non-i18n builds.
        if (FlavorUtilKt.isCnFlavor()) {
            // getSdkConfig must be non-null here, since getChannelOp is called on it directly.
            return "bsdk".equals(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp());
        }
        return false;
    }
}
