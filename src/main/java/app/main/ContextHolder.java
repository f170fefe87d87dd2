/*
 * Stores the application context of the context passed to init; each call replaces the previous
 * one.
 */
package app.main;

import android.content.Context;

/** Holds GameProtect's application context. */
public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
