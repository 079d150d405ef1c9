package unnamed;

import java.util.TreeMap;

/** Numbered style values: a style event. */
public final class Props implements Event {
    private final TreeMap<Integer, Event.Value> values = new TreeMap<>();

    public Props() {
    }

    /** The values command carries (none unless it is a style event). */
    public Props(Event command) {
        load(command);
    }

    public void put(int id, Event.Value value) {
        values.put(id, value);
    }

    public boolean has(int id) {
        return values.containsKey(id);
    }

    public Event.Value get(int id) {
        return values.get(id);
    }

    public boolean hasAny() {
        return !values.isEmpty();
    }

    /** The values in context's units. */
    public Props resolve(BaseContext context) {
        Props p = new Props();
        for (java.util.Map.Entry<Integer, Event.Value> e : values.entrySet()) {
            p.put(e.getKey(), Event.DoubleValue.of(e.getValue().in(context), context));
        }
        return p;
    }

    /** Takes the values of event in place of these. */
    public void load(Event event) {
        values.clear();
        if (event instanceof Props) {
            values.putAll(((Props) event).values);
        }
    }

    void putAll(Props other) {
        values.putAll(other.values);
    }
}
