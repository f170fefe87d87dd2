/*
 * Reapplies the saved app language on every configuration change, even one unrelated to locale,
 * using the context given at construction.
 */
package app.main;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

public class LocaleChangeCallback implements ComponentCallbacks {

    private Context context;

    public LocaleChangeCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageUtil.applySavedLanguage(context);
    }

    @Override
    public void onLowMemory() {

    }
}
