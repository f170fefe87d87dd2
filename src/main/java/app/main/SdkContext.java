/*
 * One shared instance creates its ConfigManager once, so every getConfigManager call returns the
 * same object.
 */
package app.main;

/** Holds the web screen's one ConfigManager. */
public class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();
    private final ConfigManager configManager = new ConfigManager();

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }
}
