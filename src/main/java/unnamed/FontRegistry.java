package unnamed;

/** The fonts the writer measures text with: the system's typefaces by family name. */
public final class FontRegistry {
    private static final FontProvider DEFAULT = new FontProvider();

    private FontRegistry() {
    }

    public static FontProvider getDefault() {
        return DEFAULT;
    }
}
