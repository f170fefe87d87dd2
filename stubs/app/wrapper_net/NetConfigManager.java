// Stand-in for the network wrapper's NetConfigManager: there is no network kernel to configure, so the mode calls do nothing.
package app.wrapper_net;

import android.content.Context;

public final class NetConfigManager {
    private static final NetConfigManager INSTANCE = new NetConfigManager();

    public static NetConfigManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setPreLollipopMode(boolean on) {
    }

    public void setLollipopMode(boolean on) {
    }
}
