/*
 * Supplies a Keva-backed SharedPreferences when fast SP is requested and the cached
 * fast_settings_switch allows it, and returns null otherwise.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;

import app.wrapper_settings_manager.SharedPreferencesSource;

import com.bytedance.keva.adapter.KevaSpFastAdapter;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.settings.ICacheService;

import timber.log.Timber;

public class FastSharedPreferencesProvider implements SharedPreferencesSource {
    private static final String TAG = "FastSharedPreferencesImpl";
    /**
     * Once the service is found, the switch is never read again, so later changes to
     * fast_settings_switch do not reach this instance.
     */
    private ICacheService cacheService = null;
    private boolean fastSettingsEnabled = true;

    public SharedPreferences getSharedPreferences(Context context, String name, int mode, boolean useFastSP) {
        if (!useFastSP) {
            return null;
        }

        if (cacheService == null) {
            cacheService = ModuleManager.INSTANCE.getService(ICacheService.class);
            if (cacheService != null) {
                // If ICacheService is not available, the switch keeps its default of true and the
                // lookup is retried on the next call.
                fastSettingsEnabled = (boolean) cacheService.get("fast_settings_switch", true);
            }
        }
        if (fastSettingsEnabled) {
            // The mode argument is ignored; MODE_MULTI_PROCESS is always passed to the adapter.
            return KevaSpFastAdapter.getSharedPreferences(context, name, Context.MODE_MULTI_PROCESS, false);
        } else {
            Timber.tag(TAG).w("close fast settings");
            return null;
        }
    }
}
