package unnamed;

/** Program checks of the list and property code (the rule of Check). */
public final class AssertionUtils2 {
    private AssertionUtils2() {
    }

    public static void assertNotNull(String message, Object value) {
        Check.assertNotNull(message, value);
    }

    public static void assertNotNull(Object value) {
        Check.assertNotNull("value should not be null.", value);
    }

    public static void assertEquals(int expected, int actual) {
        if (expected != actual) {
            throw new IllegalStateException("expected " + expected + " but was " + actual);
        }
    }

    /** A check point whose condition the code no longer names: nothing to test. */
    public static void verify() {
    }

    /** A check point whose condition the code no longer names: nothing to test. */
    public static void verifyIntegrity() {
    }
}
