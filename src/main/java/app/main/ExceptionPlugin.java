package app.main;

/** A handler the crash catcher asks, when enabled, whether it takes care of an uncaught exception. */
public abstract class ExceptionPlugin {
    /**
     * A plugin returning false here is never asked to handle an exception.
     */
    public abstract boolean isEnabled();

    public abstract String getName();

    /** True when the plugin handled the exception. */
    public abstract boolean handleException(Thread thread, Throwable throwable);
}
