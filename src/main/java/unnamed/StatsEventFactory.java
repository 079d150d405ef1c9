/*
 * Builds either of the two event types from the same category, channel and name; each new event
 * starts with its boolean flag true.
 */
package unnamed;

/** Makes statistics events. */
public final class StatsEventFactory {
    private StatsEventFactory() {
    }

    public static Stats.Event create(String category, String channel, String name) {
        return new Stats.Event(category, channel, name);
    }

    public static StatsTracker.Event createEvent(String category, String channel, String name) {
        return new StatsTracker.Event(category, channel, name);
    }
}
