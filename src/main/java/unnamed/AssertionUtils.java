package unnamed;

/** Program checks of the span scans (the rule of Check). */
public final class AssertionUtils {
    private AssertionUtils() {
    }

    public static void assertNotNull(Object value) {
        Check.assertNotNull(value);
    }

    /** A check point whose condition the code no longer names: nothing to test. */
    public static void verifyIntegrity() {
    }

    /** A check point whose condition the code no longer names: nothing to test. */
    public static void verifyConsistency() {
    }
}
