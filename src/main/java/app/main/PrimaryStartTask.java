package app.main;

import timber.log.Timber;

/** GameProtect's first start task, run once when the APM module is present. */
public final class PrimaryStartTask {
    private static final PrimaryStartTask INSTANCE = new PrimaryStartTask();
    private boolean started;

    public static PrimaryStartTask getInstance() {
        return INSTANCE;
    }

    /**
     * The flag is guarded by the instance lock, so repeated or concurrent calls log only once per
     * process.
     */
    public synchronized void start() {
        if (!started) {
            started = true;
            Timber.tag("GameProtect").d("primary start task");
        }
    }
}
