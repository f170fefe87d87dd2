// Stand-in for the maker's service locator: a map of interface to registered instance.
package app.wrapper_service_manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    /** null when nothing is registered. */
    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(SERVICES.get(clazz));
    }

    public static <T> void register(Class<T> clazz, T service) {
        SERVICES.put(clazz, service);
    }
}
