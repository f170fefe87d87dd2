package app.main;

/** Names under which the web kernel reports to APM. */
public final class ApmConstants {
    /**
     * Changing this files the kernel's reports under another module name.
     */
    public static final String APM_MODULE_NAME = "ttwebview";

    private ApmConstants() {
    }
}
