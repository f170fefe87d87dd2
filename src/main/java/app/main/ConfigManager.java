package app.main;

/** The web screen's own state: crash count and window, whether it is on, and the cookie check flag. Kept for the process. */
public class ConfigManager {
    private int crashCount;
    private long firstCrashTime;
    /**
     * A fresh ConfigManager starts enabled, with no crashes counted and no cookies saved.
     */
    private boolean enabled = true;
    private boolean disabledByCrash;
    private boolean savedCookies;

    /**
     * Each call locks on its own. To update the count from its old value atomically, hold this
     * object's lock around both calls.
     */
    public synchronized int getCrashCount() {
        return crashCount;
    }

    public synchronized void setCrashCount(int crashCount) {
        this.crashCount = crashCount;
    }

    public synchronized long getFirstCrashTime() {
        return firstCrashTime;
    }

    /**
     * Only stored here; whoever sets it decides what the window is.
     */
    public synchronized void setFirstCrashTime(long firstCrashTime) {
        this.firstCrashTime = firstCrashTime;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setDisabledByCrash(boolean disabledByCrash) {
        this.disabledByCrash = disabledByCrash;
    }

    public synchronized boolean hasSavedCookies() {
        return savedCookies;
    }

    public synchronized void setSavedCookies(boolean savedCookies) {
        this.savedCookies = savedCookies;
    }
}
