// Stand-in for the maker's service manager: a plain registry of one implementation per interface.
package app.wrapper_service_manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, T impl) {
        SERVICES.put(type, impl);
    }

    /** Null when nothing was registered for the interface. */
    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
