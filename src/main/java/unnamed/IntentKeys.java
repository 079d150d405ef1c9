package unnamed;

/** Fixed texts the app puts into what it sends to other apps. */
public final class IntentKeys {
    /** The start of a shared text: the app's name. */
    public static final String SHARE_PREFIX = "Office Suite";

    /** The address a web page screen shows. */
    public static final String KEY_URL = "KEY_URL";
    /** The pushed button that opened the page. */
    public static final String KEY_BUTTON_NAME = "KEY_BUTTON_NAME";

    private IntentKeys() {
    }
}
