package unnamed;

/** Makes statistics events. */
public final class StatsEventFactory {
    private StatsEventFactory() {
    }

    public static Stats.Event create(String category, String channel, String name) {
        return new Stats.Event(category, channel, name);
    }
}
