package unnamed;

/** The fonts the writer measures with. */
public final class FontRegistry {
    private static final FontProvider DEFAULT = new FontProvider();

    private FontRegistry() {
    }

    public static FontProvider getDefault() {
        return DEFAULT;
    }
}
