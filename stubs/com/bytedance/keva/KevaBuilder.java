// Stand-in for the maker's Keva store: holds the context Keva repos open their SharedPreferences with.
package com.bytedance.keva;

import android.content.Context;

import java.util.concurrent.Executor;

public class KevaBuilder {
    private static final KevaBuilder INSTANCE = new KevaBuilder();
    volatile Context context;

    public static KevaBuilder getInstance() {
        return INSTANCE;
    }

    public KevaBuilder setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    /** Writes go through SharedPreferences.apply, which is already asynchronous. */
    public KevaBuilder setExecutor(Executor executor) {
        return this;
    }
}
