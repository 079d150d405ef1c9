package unnamed;

import java.util.EnumMap;
import java.util.Map;

/** A check run before an event; a new instance replaces the checker registered for its event type. */
public abstract class BaseChecker {
    private static final Map<EventType, BaseChecker> checkers = new EnumMap<>(EventType.class);

    protected BaseChecker() {
        synchronized (checkers) {
            checkers.put(getEventType(), this);
        }
    }

    /** The checker registered for the event, or null. */
    public static BaseChecker get(EventType type) {
        synchronized (checkers) {
            return checkers.get(type);
        }
    }

    public abstract void check(Object[] args, Object[] results);

    public abstract EventType getEventType();
}
