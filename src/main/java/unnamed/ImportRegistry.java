package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The imports running, counted by the type of the story they fill. */
public final class ImportRegistry {
    private static final Map<Integer, Integer> RUNNING = new HashMap<>();

    private ImportRegistry() {
    }

    public static synchronized void acquire(int type) {
        RUNNING.merge(type, 1, Integer::sum);
    }

    public static synchronized void release(int type) {
        Integer n = RUNNING.get(type);
        if (n != null && n > 1) {
            RUNNING.put(type, n - 1);
        } else {
            RUNNING.remove(type);
        }
    }
}
