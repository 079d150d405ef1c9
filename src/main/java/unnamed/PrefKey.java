package unnamed;

/** Keys of values kept through PreferenceManager. */
public final class PrefKey {
    private PrefKey() {
    }

    /** When the server ads were last fetched (ms). */
    public static final String SERVER_AD_CACHED_TIME = "server_ad_cached_time";
    /** Bytes the Evernote account may still upload this month, as last reported by the service. */
    /** The old Qing cloud data was taken over by the roaming service. */
    /** The user takes beta updates. */
    public static final String PUBLIC_ACCEPT_BETA_UPDATE = "public_accept_beta_update";
    public static final String CLOUD_QING_MIGRATED = "cloud_qing_migrated";
    public static final String CLOUD_CS_EVERNOTE_QUOTA_REMAINING = "cloud_cs_evernote_quota_remaining";
}
