// Stand-in for the network wrapper's NetInitHelper: there is no network kernel to initialize.
package app.wrapper_net;

import android.content.Context;

public final class NetInitHelper {
    private NetInitHelper() {
    }

    public static void initialize(Context context, boolean mainProcess) {
    }
}
