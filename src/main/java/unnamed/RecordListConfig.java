package unnamed;

/** How a record list orders its rows. */
public final class RecordListConfig {
    public final boolean newestFirst;

    public RecordListConfig(boolean newestFirst) {
        this.newestFirst = newestFirst;
    }
}
