/*
 * Lazily creates one process-wide holder with double-checked locking and keeps the
 * DeviceInfoProvider that other classes read. The provider is null until setDependencies runs, and
 * replacing it affects all later reads.
 */
package app.main;

/**
 * 依赖注入持有者 - 单例模式
 */
public class DependencyHolder {
    private static DependencyHolder instance;
    private DeviceInfoProvider dependencies;

    private DependencyHolder() {
    }

    public static DependencyHolder getInstance() {
        if (instance == null) {
            synchronized (DependencyHolder.class) {
                if (instance == null) {
                    instance = new DependencyHolder();
                }
            }
        }
        return instance;
    }

    public void setDependencies(DeviceInfoProvider dependencies) {
        this.dependencies = dependencies;
    }

    public DeviceInfoProvider getDependencies() {
        return dependencies;
    }
}
