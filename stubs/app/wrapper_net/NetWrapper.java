// Stand-in for the network wrapper's NetWrapper: only its Hook type is used.
package app.wrapper_net;

public final class NetWrapper {
    private NetWrapper() {
    }

    public interface Hook {
    }
}
