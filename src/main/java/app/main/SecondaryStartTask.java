package app.main;

import timber.log.Timber;

/** GameProtect's second start task, run once when the APM module is present. */
public final class SecondaryStartTask {
    private static final SecondaryStartTask INSTANCE = new SecondaryStartTask();
    private boolean started;

    public static SecondaryStartTask getInstance() {
        return INSTANCE;
    }

    /**
     * Guarded by the instance lock, so the line is logged at most once per process, however often
     * the task is posted.
     */
    public synchronized void start() {
        if (!started) {
            started = true;
            Timber.tag("GameProtect").d("secondary start task");
        }
    }
}
