// Stand-in for the maker's AppLog library: the AppLog host is the event-verify host (the SDK's "event_send_host" preference) while that is on, else the configured SDK server.
package app.wrapper_applog;

import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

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

    String sendHost() {
        return enabled && host != null && !host.isEmpty() ? host : ChannelConstants.GSDK_SERVER_URL;
    }
}
