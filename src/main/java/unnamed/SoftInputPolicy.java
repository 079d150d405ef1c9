package unnamed;

/** Whether the soft keyboard is kept down (a hardware keyboard is in use, or view-only). */
public final class SoftInputPolicy {
    private static boolean suppressed;

    private SoftInputPolicy() {
    }

    public static boolean isSuppressed() {
        return suppressed || AppConfig.isViewOnly();
    }

    public static void setSuppressed(boolean value) {
        suppressed = value;
    }
}
