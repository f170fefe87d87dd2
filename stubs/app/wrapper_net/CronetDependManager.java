// Stand-in for the network wrapper's CronetDependManager: keeps the adapter it is given (there is no Cronet kernel to use it).
package app.wrapper_net;

public final class CronetDependManager {
    private static final CronetDependManager INSTANCE = new CronetDependManager();
    private volatile CronetDependBase adapter;

    public static CronetDependManager getInstance() {
        return INSTANCE;
    }

    public void setAdapter(CronetDependBase adapter) {
        this.adapter = adapter;
    }
}
