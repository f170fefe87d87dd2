// Stand-in for the maker's JS bridge library: a per-page bridge module that has no methods of its own.
package app.wrapper_jsbridge;

public class JsBridgeObserver {
}
