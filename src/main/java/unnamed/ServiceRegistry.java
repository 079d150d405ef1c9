package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Named services made on first use by their factories. */
public final class ServiceRegistry {
    public interface Factory {
        Object create();
    }

    private static final Map<String, Factory> FACTORIES = new HashMap<>();
    private static final Map<String, Object> SERVICES = new HashMap<>();

    private ServiceRegistry() {
    }

    public static synchronized void register(String name, Factory factory) {
        FACTORIES.put(name, factory);
        SERVICES.remove(name);
    }

    /** The service, made now if it is registered and not made yet; null when not registered. */
    public static synchronized Object get(String name) {
        Object s = SERVICES.get(name);
        if (s == null && FACTORIES.containsKey(name)) {
            s = FACTORIES.get(name).create();
            SERVICES.put(name, s);
        }
        return s;
    }

    public static synchronized void remove(String name) {
        FACTORIES.remove(name);
        SERVICES.remove(name);
    }
}
