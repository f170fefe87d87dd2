// Stand-in for the network wrapper's CronetStatus: requests go over HttpURLConnection, never Cronet.
package app.wrapper_net;

import android.content.Context;

public final class CronetStatus {
    private static final CronetStatus INSTANCE = new CronetStatus();

    public static CronetStatus getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isCronetOpen() {
        return false;
    }
}
