// Stand-in for the maker's settings library: the application context taken from the first settings config that has one.
package app.wrapper_settings_manager;

import android.content.Context;

public class AppContextHolder {
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    static void setContext(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }
}
