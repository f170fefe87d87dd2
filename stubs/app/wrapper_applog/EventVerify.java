// Stand-in for the maker's AppLog library: holds the AppLog host (the SDK passes its "event_send_host" preference); enabling it starts sending.
package app.wrapper_applog;

public class EventVerify {
    private static final EventVerify INSTANCE = new EventVerify();
    private volatile String host;
    private volatile boolean enabled;

    public static EventVerify inst() {
        return INSTANCE;
    }

    public void setEventSendHost(String host) {
        this.host = host;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) AppLogClient.start();
    }

    /** Null while disabled or without a host. */
    String sendHost() {
        return enabled && host != null && !host.isEmpty() ? host : null;
    }
}
