package app.main;

import android.os.Handler;

import timber.log.Timber;

/** GameProtect's network watcher: keeps the handler its remote config runs on. */
public final class NetworkWatcher {
    private static final NetworkWatcher INSTANCE = new NetworkWatcher();
    private Handler handler;

    public static NetworkWatcher getInstance() {
        return INSTANCE;
    }

    /**
     * The handler must not be null, because the log line reads its looper. A later call replaces
     * it.
     */
    public synchronized void init(Handler handler) {
        this.handler = handler;
        Timber.tag("GameProtect").d("network watcher on %s", handler.getLooper().getThread().getName());
    }
}
