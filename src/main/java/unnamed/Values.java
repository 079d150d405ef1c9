package unnamed;

/** The style values in force: each merged event's values over those before. */
public final class Values {
    private final Props current = new Props();

    public Values() {
    }

    public Values(Event command) {
        merge(command);
    }

    /** Lays event's values over the current ones; gives the result. */
    public Event merge(Event event) {
        if (event instanceof Props) {
            current.putAll((Props) event);
        }
        return current;
    }

    public Event current() {
        return current;
    }
}
