package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One listener per event type; posting calls it with the event's arguments. */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final Map<EventType, EventListener> listeners = new ConcurrentHashMap<>();

    public interface EventListener {
        void onEvent(Object[] types, Object[] args);
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(EventType type, EventListener listener) {
        listeners.put(type, listener);
    }

    public void unregister(EventType type) {
        listeners.remove(type);
    }

    public void post(EventType type, Object... args) {
        EventListener l = listeners.get(type);
        if (l != null) {
            l.onEvent(new Object[] {type}, args);
        }
    }
}
