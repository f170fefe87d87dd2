package app.main;

import android.content.Context;

import timber.log.Timber;

/** Readies GameProtect's modules; there are none beyond the native engine here. */
public final class ModuleInitializer {
    private ModuleInitializer() {
    }

    /**
     * Only logs; the context is not read, so repeated calls change nothing.
     */
    public static void init(Context context) {
        Timber.tag("GameProtect").d("modules ready");
    }
}
