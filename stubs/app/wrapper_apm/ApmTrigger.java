// Stand-in for the maker's APM collection trigger.
package app.wrapper_apm;

public enum ApmTrigger {
    START, PERIODIC, EXIT
}
