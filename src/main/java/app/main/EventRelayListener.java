/*
 * Callback contract that EventRelay calls for each forwarded code or timing event.
 */
package app.main;

public interface EventRelayListener {
    void onCode(int code);

    void onTiming(long timestampA, long timestampB, int eventType);
}
