package unnamed;

/** Program checks of the MHT parser (the same rule as Check): a failed one is a bug and throws. */
public final class Assertions {
    private Assertions() {
    }

    public static void assertNotNull(String message, Object value) {
        Check.assertNotNull(message, value);
    }
}
