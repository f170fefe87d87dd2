// Stand-in for the network wrapper's NetworkMonitor: the callback type told about finished requests.
package app.wrapper_net;

public final class NetworkMonitor {
    private NetworkMonitor() {
    }

    public interface MonitorCallback<T> {
        void reportFailure(long startTime, long netBeginTime, String url, String eventName, T info, Throwable throwable);

        void reportSuccess(long startTime, long netBeginTime, String url, String eventName, T info);
    }
}
