// Stand-in for the maker's JS bridge library: sends a result back to the page that made the call.
package app.wrapper_jsbridge;

public interface JsBridgeCallback {
    void send(BridgeResult result);
}
