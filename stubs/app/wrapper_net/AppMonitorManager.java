// Stand-in for the network wrapper's AppMonitorManager: keeps the monitor it is given (there is no Cronet kernel to use it).
package app.wrapper_net;

public final class AppMonitorManager {
    private static final AppMonitorManager INSTANCE = new AppMonitorManager();
    private volatile CronetDependBase monitor;

    public static AppMonitorManager getInstance() {
        return INSTANCE;
    }

    public void setMonitor(CronetDependBase monitor) {
        this.monitor = monitor;
    }
}
