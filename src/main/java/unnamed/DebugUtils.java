package unnamed;

/** Program checks of the paste and table collectors (the rule of Check). */
public final class DebugUtils {
    private DebugUtils() {
    }

    public static void assertNotNull(String message, Object value) {
        Check.assertNotNull(message, value);
    }

    /** A check point whose condition the code no longer names: nothing to test. */
    public static void checkState() {
    }
}
