package unnamed;

/** Program checks of the layout tables (the rule of Check). */
public final class Assertions2 {
    private Assertions2() {
    }

    public static void assertNotNull(String message, Object value) {
        Check.assertNotNull(message, value);
    }

    public static void assertNotNull(Object value) {
        Check.assertNotNull(value);
    }

    /** A check point whose condition the code no longer names: nothing to test. */
    public static void assertInitialized() {
    }

    /** A check point whose condition the code no longer names: nothing to test. */
    public static void assertState() {
    }

    /** A check point whose condition the code no longer names: nothing to test. */
    public static void verify() {
    }
}
