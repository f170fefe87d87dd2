package app.main;

/**
 * Bridge module of the SDK's core page methods, guarded by WebViewSafeChecker. None of those
 * methods is in this build, so it offers none.
 */
public class CoreBridgeModule extends BridgeModuleBase {
    public CoreBridgeModule() {
        // Every instance shares WebViewSafeChecker.INSTANCE as its guard.
        super(WebViewSafeChecker.INSTANCE);
    }
}
