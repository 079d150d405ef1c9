package unnamed;

/** Events of the analytics tracker. */
public final class StatsTracker {
    private StatsTracker() {
    }

    /** An event: category, channel and name, the tracker it goes to, or the app's own tracker. */
    public static final class Event {
        final String category;
        final String channel;
        final String name;
        public String trackingId;
        public boolean useDefaultTracker = true;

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
