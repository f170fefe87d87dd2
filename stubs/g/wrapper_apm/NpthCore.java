// Stand-in for the maker's crash reporter core: gives the context Npth.init was given.
package g.wrapper_apm;

import android.content.Context;

public final class NpthCore {
    public static Context getAppContext() {
        return Npth.appContext;
    }
}
