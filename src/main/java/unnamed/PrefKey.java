package unnamed;

/** Names of stored settings. */
public final class PrefKey {
    /** Bytes the Evernote account may still upload this month, as last reported by the service. */
    public static final String CLOUD_CS_EVERNOTE_QUOTA_REMAINING = "cloud_cs_evernote_quota_remaining";

    private PrefKey() {
    }
}
