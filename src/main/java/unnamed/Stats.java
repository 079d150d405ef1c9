package unnamed;

/** A statistics event: its category, channel and name, the tracker it goes to and whether it is sent at once. */
public final class Stats {
    private Stats() {
    }

    public static final class Event {
        final String category;
        final String channel;
        final String name;
        public String trackerId;
        public boolean immediate = true;

        Event(String category, String channel, String name) {
            this.category = category;
            this.channel = channel;
            this.name = name;
        }

        @Override
        public String toString() {
            return category + "_" + name;
        }
    }
}
