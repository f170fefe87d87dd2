package app.main;

/**
 * Bridge module of the SDK's common page methods, guarded by WebViewSafeChecker. None of those
 * methods is in this build, so it offers none.
 */
public class CommonBridgeModule extends BridgeModuleBase {
    public CommonBridgeModule() {
        // Every instance shares WebViewSafeChecker.INSTANCE as its guard.
        super(WebViewSafeChecker.INSTANCE);
    }
}
