package app.main;

import android.content.Context;

/**
 * Hands the loaded config to the modules: at start it runs the lifecycles of the modules that nothing
 * else starts; after a successful init it refreshes the AppLog headers.
 */
public class SdkConfigInitializer {
    /**
     * initModule is called for these modules in this order.
     */
    private static final String[] MODULES = {"cdkey", "fileupload", "gameinfo", "loccom", "monitor",
            "netdiagnose", "notice", "privacy", "redpacket"};

    public static void initConfig(Context context, ConfigLoader.ConfigHolder config) {
        for (String module : MODULES) {
            ModuleLifecycleRegistry.INSTANCE.initModule(module, context, config.sdkConfig);
        }
    }

    /**
     * context and config are not read; only the app info report is sent.
     */
    public static void afterInit(Context context, ConfigLoader.ConfigHolder config) {
        AppInfoReporter.reportInfo();
    }
}
