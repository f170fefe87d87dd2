/*
 * A singleton that reads the current process name from the platform and passes context requests on
 * to AppHolder's application.
 */
package app.main;

import android.app.Application;
import android.content.Context;

/** The process's name and its application context (AppHolder's application). */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public static String getProcessName() {
        // Application.getProcessName needs API level 28 or later.
        return Application.getProcessName();
    }

    public Context getContext() {
        return AppHolder.getApplication();
    }
}
