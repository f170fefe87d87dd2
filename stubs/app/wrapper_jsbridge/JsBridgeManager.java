// Stand-in for the maker's JS bridge library: the bridge modules every WebView can call.
package app.wrapper_jsbridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class JsBridgeManager {
    public static final JsBridgeManager INSTANCE = new JsBridgeManager();

    final List<Object> modules = new CopyOnWriteArrayList<>();

    private JsBridgeManager() {
    }

    public void registerModule(Object module) {
        modules.add(module);
    }
}
