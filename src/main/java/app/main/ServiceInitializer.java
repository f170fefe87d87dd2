package app.main;

import android.content.Context;

import timber.log.Timber;

/** Readies GameProtect's services; there are none beyond the native engine here. */
public final class ServiceInitializer {
    private ServiceInitializer() {
    }

    /**
     * Only logs; the context is not read.
     */
    public static void init(Context context) {
        Timber.tag("GameProtect").d("services ready");
    }
}
