package unnamed;

import java.util.ArrayList;

/** Events kept in the order they came. */
public final class ElementStore {
    private final ArrayList<Event> events = new ArrayList<>();

    public static ElementStore create() {
        return new ElementStore();
    }

    public void add(Event event) {
        events.add(event);
    }
}
