package unnamed;

/** Keys of values kept through PreferenceManager. */
public final class PrefKey {
    private PrefKey() {
    }

    /** When the server ads were last fetched (ms). */
    public static final String SERVER_AD_CACHED_TIME = "server_ad_cached_time";
}
