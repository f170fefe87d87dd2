// Stand-in for the network wrapper's NetFlags: no flag is set here, so the User-Agent stays on.
package app.wrapper_net;

public final class NetFlags {
    private NetFlags() {
    }

    public static boolean isUserAgentDisabled() {
        return false;
    }
}
