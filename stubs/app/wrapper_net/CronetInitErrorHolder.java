// Stand-in for the network wrapper's CronetInitErrorHolder: no Cronet kernel is started, so there is no init error.
package app.wrapper_net;

public final class CronetInitErrorHolder {
    private CronetInitErrorHolder() {
    }

    public static String getErrorMessage() {
        return null;
    }
}
