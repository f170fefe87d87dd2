// Stand-in for the maker's settings library: supplies the SharedPreferences of a storage group; null means the default.
package app.wrapper_settings_manager;

import android.content.Context;
import android.content.SharedPreferences;

public interface SharedPreferencesSource {
    SharedPreferences getSharedPreferences(Context context, String name, int mode, boolean useFastSP);
}
