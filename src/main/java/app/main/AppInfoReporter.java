/*
 * Builds a Bundle of app, device and account fields from several module services and pushes it
 * into the AppLogClient header, either alone or with location fields added. init must run first:
 * buildBundle reads appContext without a null check, while a null sdkConfig only drops channel_op
 * and makes the environment online. The reflective service lookup runs once when the class loads,
 * and every bundle build reuses it. The last location bundle is kept for later reads.
 */
package app.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.StringUtil;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;

import java.lang.reflect.Method;
import java.util.Locale;

import app.wrapper_applog.AppLogClient;
import timber.log.Timber;

public class AppInfoReporter {
  public static final String ENV_ONLINE = "online";
  public static final String ENV_SANDBOX = "sandbox";
  public static final String ENV_BOE = "boe";

  private static Context appContext;
  /**
   * Starts as an empty Bundle and is replaced, never cleared, by each reportLocation call, so
   * getLastLocation never returns null.
   */
  private static Bundle lastLocation = new Bundle();
  private static Class adjustServiceClass;
  private static Method getAdidMethod;
  private static SdkConfig sdkConfig;


  static {
    // The service is looked up by name. If the class or method is absent, getAdidMethod stays null
    // and getAdjustAdid returns null.
    try {
      adjustServiceClass = Class.forName("com.bytedance.ttgame.module.adjust.api.IAdjustService");
      getAdidMethod = adjustServiceClass.getDeclaredMethod("getAdid");
    } catch (Exception e) {
      Timber.tag("gsdk_adjust").e("IAdjustService do not found");
    }
  }

  /**
   * Stores both values for buildBundle and getEnvironment; calling it again replaces them.
   */
  public static void init(Context context, SdkConfig config) {
    appContext = context;
    sdkConfig = config;
  }


  /**
   * Returns null when the lookup at class load failed, and also when the service call throws or
   * its result is not a String, because the catch swallows the error.
   */
  public static String getAdjustAdid() {
    try {
      if (getAdidMethod == null) {
        return null;
      }
      Object adjustService = ModuleManager.INSTANCE.getService(adjustServiceClass);
      return  (String)getAdidMethod.invoke(adjustService);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static void reportInfo() {
    Bundle bundle = buildBundle();
    AppLogClient.updateHeader(bundle);
  }

  /**
   * The location fields go on top of a fresh base bundle, so the header update and the stored
   * lastLocation carry both sets of keys.
   */
  public static void reportLocation(String country, String province, String city, String countryAlpha3) {
    Bundle bundle = buildBundle();
    if(FlavorUtilKt.isCnFlavor()){
      bundle.putString("country", country);
    } else {
      // Outside the cn flavor the three-letter code is lowercased with Locale.ROOT, so "USA"
      // becomes "usa"; a null code gives an empty string.
      bundle.putString("country", countryAlpha3 != null ? countryAlpha3.toLowerCase(Locale.ROOT) : "");
    }
    bundle.putString("province", province);
    bundle.putString("city", city);
    AppLogClient.updateHeader(bundle);
    lastLocation = bundle;

  }

  /**
   * Picks the first non-empty value in this order: the link channel from the internal service,
   * config.channel_data, config.channel, and only then a default literal that differs between the
   * two branches. A null context or config gives an empty string before any service is called.
   */
  public static String getChannel(Context context, SdkConfig config) {
    if (context == null || config == null) {
      return "";
    }
    // The branch is chosen from the BuildConfig flavor string, not from FlavorUtilKt as
    // reportLocation does.
    if (BuildConfig.FLAVOR != null && BuildConfig.FLAVOR.startsWith("cn")) {
      String pangoLinkChannel = ModuleManager.INSTANCE.getService(IMainInternalService.class).getPangoLinkChannel(context);
      if (!TextUtils.isEmpty(pangoLinkChannel)) {
        return pangoLinkChannel;
      }
      if (!TextUtils.isEmpty(config.channel_data)) {
        return config.channel_data;
      }
      return StringUtil.isNullOrEmpty(config.channel) ? "bsdk" : config.channel;
    }
    String pangoLinkChannel = ModuleManager.INSTANCE.getService(IMainInternalService.class).getPangoLinkChannel(context);
    if (!TextUtils.isEmpty(pangoLinkChannel)) {
      return pangoLinkChannel;
    }
    if (!TextUtils.isEmpty(config.channel_data)) {
      return config.channel_data;
    }
    return StringUtil.isNullOrEmpty(config.channel) ? "GooglePlay" : config.channel;
  }

  public static Bundle getLastLocation() {
    return lastLocation;
  }

  /**
   * Sandbox is checked before boe, so a config with both flags set reports sandbox; with no config
   * the result is online.
   */
  private static String getEnvironment() {
    if(sdkConfig == null) {
      return ENV_ONLINE;
    }
    if (sdkConfig.mIsSandBox) {
      return ENV_SANDBOX;
    }
    if (sdkConfig.mIsBoe) {
      return ENV_BOE;
    }
    return ENV_ONLINE;
  }

  private static Bundle buildBundle() {
    // The user id is pushed to AppLogClient only when it is non-zero, so a zero id leaves whatever
    // id the client already has.
    if (ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getsUserId() != 0) {
      AppLogClient.setUserId(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getsUserId());
    }
    Bundle bundle = new Bundle();
    String adjustId = getAdjustAdid();
    // Falls back to the config service's adid when the reflective lookup gives null or an empty
    // string.
    bundle.putString("adjust_id", StringUtil.isNullOrEmpty(adjustId) ? ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAdid() : adjustId);
    bundle.putString("real_package_name", appContext.getPackageName());
    // 1 when the config service holds a non-empty unique id, otherwise 0.
    bundle.putInt("user_is_login", TextUtils.isEmpty(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId()) ? 0 : 1);
    bundle.putInt("ban_odin", 1);
    bundle.putString("unique_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getsUniqueIdLast());
    bundle.putString("gm_patch_version", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGMPatchVersion());
    // Without a config from init, channel_op is absent from the bundle rather than empty.
    if (sdkConfig != null) {
      bundle.putString("channel_op", sdkConfig.getChannelOp());
    }

    // The cn flavor reports the SDK version; any other flavor reports the global SDK version.
    bundle.putString("gsdk_version", FlavorUtilKt.isCnFlavor() ?
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion() : ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGlobalSdkVersion());

    bundle.putString("environment", getEnvironment());

    bundle.putString("app_version_minor", AppInfoUtil.getAppVersionName(appContext));
    bundle.putInt("is_emulator", ModuleManager.INSTANCE.getService(ISecureService.class).getIsEmulatorResult());
    bundle.putString("emulator_type", ModuleManager.INSTANCE.getService(ISecureService.class).getEmulatorType());
    return bundle;
  }
}
