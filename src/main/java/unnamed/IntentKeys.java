package unnamed;

/** Fixed texts the app puts into what it sends to other apps. */
public final class IntentKeys {
    /** The start of a shared text: the app's name. */
    public static final String SHARE_PREFIX = "Office Suite";

    private IntentKeys() {
    }
}
