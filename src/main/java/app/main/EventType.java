package app.main;

/** Events the web screen reports about itself. */
public enum EventType {
    /**
     * Sent through name() exactly as spelled, so renaming a constant changes the reported value.
     */
    CRASH_TOO_MANNY,
    COOKIE_ERROR,
    COOKIE_GETGETINSTANCEERRO
}
