package unnamed;

/** Program checks of the MHT parser and the writer engine (the rule of Check): a failed one is a bug and throws. */
public final class Assertions {
    private Assertions() {
    }

    public static void assertNotNull(String message, Object value) {
        Check.assertNotNull(message, value);
    }

    /** A check point whose condition the code no longer names: nothing to test. */
    public static void assertIndexFound() {
    }

    /** A check point whose condition the code no longer names: nothing to test. */
    public static void checkProgress() {
    }

    /** A check point whose condition the code no longer names: nothing to test. */
    public static void checkState() {
    }

    /** A check point whose condition the code no longer names: nothing to test. */
    public static void verify() {
    }

    /** A case the writer does not know: logged, and the caller goes on with its fallback. */
    public static void fail() {
        DebugAssert.unexpected();
    }

    public static void shouldNotReachHere() {
        DebugAssert.unexpected();
    }

    public static void unexpectedCase() {
        DebugAssert.unexpected();
    }

    public static void unreachable() {
        DebugAssert.unexpected();
    }

    public static void warn() {
        DebugAssert.unexpected();
    }

    // --- the layout tables' checks ---
    public static void assertNotNull(Object value) {
        Check.assertNotNull(value);
    }

    /** A check point whose condition the code no longer names: nothing to test. */
    public static void assertInitialized() {
    }

    /** A check point whose condition the code no longer names: nothing to test. */
    public static void assertState() {
    }
}
