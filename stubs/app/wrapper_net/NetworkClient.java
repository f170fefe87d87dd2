// Stand-in for the network wrapper's NetworkClient: holds the ParamsProvider type the app implements.
package app.wrapper_net;

public final class NetworkClient {
    private NetworkClient() {
    }

    public interface ParamsProvider<T> {
        /** The URL with the common parameters added. */
        String addCommonParams2(String url, boolean isApi);

        void onSuccess(String url, long duration, T info);

        void onError(String url, Throwable e, long duration, T info);
    }
}
