// Stand-in for the maker's JS bridge library: the request of one bridge call.
package app.wrapper_jsbridge;

public abstract class BridgeRequest {
}
