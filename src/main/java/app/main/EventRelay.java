/*
 * Static relay that hands integer codes and timing events to a single registered
 * EventRelayListener; while no listener is set, each dispatch is silently dropped.
 */
package app.main;

public class EventRelay {
    /**
     * One listener is shared process-wide, and setListener replaces it. Passing null stops all
     * forwarding.
     */
    private static EventRelayListener listener = null;

    private EventRelay() {
    }

    public static void setListener(EventRelayListener newListener) {
        listener = newListener;
    }

    public static void dispatchCode(int code) {
        if (listener != null) {
            listener.onCode(code);
        }
    }

    public static void dispatchTiming(long timestampA, long timestampB, int eventType) {
        if (listener != null) {
            listener.onTiming(timestampA, timestampB, eventType);
        }
    }
}
