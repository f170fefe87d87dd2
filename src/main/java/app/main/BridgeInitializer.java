package app.main;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IMainInternalService;

/**
 * Runs after the bridge modules are registered: until the server's allow-list arrives, pages are
 * checked against the list saved by the last fetch.
 */
public final class BridgeInitializer {
    private static final BridgeInitializer INSTANCE = new BridgeInitializer();

    private BridgeInitializer() {
    }

    public static BridgeInitializer getInstance() {
        return INSTANCE;
    }

    public void init() {
        // Fills the list only when it is empty, so a list the server already sent is not replaced
        // by the saved one.
        if (UrlWhiteList.whiteList == null) {
            IMainInternalService main = ModuleManager.INSTANCE.getService(IMainInternalService.class);
            // The service must be registered by now, since its result is used without a check.
            UrlWhiteList.whiteList = SpUtil.getSharedPreferenceList(UrlWhiteList.SP_KEY_WHITE_LIST, main.getAppContext());
        }
    }
}
