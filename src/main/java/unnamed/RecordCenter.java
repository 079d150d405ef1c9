package unnamed;

/** The recent roaming records this device knows of. */
public final class RecordCenter {
    private static final RecordCenter INSTANCE = new RecordCenter();

    public static RecordCenter getInstance() {
        return INSTANCE;
    }

    public int getRecordCount() {
        return RecentRecordLoader.getInstance().getRecentCount();
    }
}
