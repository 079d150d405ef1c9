/*
 * Keeps, for each event type, the listeners registered through the instance from getInstance;
 * register and unregister both lock that instance, so calls from several threads can share it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Events the screen sends to whoever registered for them. */
public final class EventCenter {
    public enum EventType { OnOrientationChanged }

    /** Hears one kind of event. */
    public interface Listener {
        void onEvent(EventType type, Object data);
    }

    private static final EventCenter INSTANCE = new EventCenter();
    private final Map<EventType, List<Listener>> listeners = new EnumMap<EventType, List<Listener>>(EventType.class);

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    /**
     * A type's list is made on its first registration, and a listener already in it is not added
     * again, so a single unregister removes it.
     */
    public synchronized void register(EventType type, Listener l) {
        List<Listener> list = listeners.get(type);
        if (list == null) {
            listeners.put(type, list = new ArrayList<Listener>());
        }
        if (!list.contains(l)) {
            list.add(l);
        }
    }

    public synchronized void unregister(EventType type, Listener l) {
        List<Listener> list = listeners.get(type);
        if (list != null) {
            list.remove(l);
        }
    }
}
