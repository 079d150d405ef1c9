package unnamed;

/** The fonts the writer measures with, and the fonts a saved document may name. */
public final class FontRegistry {
    private static final FontProvider DEFAULT = new FontProvider();
    private static final java.util.Map<String, FontEntry> FONTS = new java.util.LinkedHashMap<>();

    static {
        for (String name : new String[] {"Times New Roman", "Arial", "Courier New", "Calibri", "Cambria",
                "Symbol", "Wingdings", "\u5b8b\u4f53", "\u9ed1\u4f53", "\u6977\u4f53"}) {
            FONTS.put(name, new FontEntry(name));
        }
    }

    /** The fonts by name (Times New Roman and \u5b8b\u4f53, the fallbacks of a saved .doc, among them). */
    public static java.util.Map<String, FontEntry> getFonts() {
        return FONTS;
    }

    private FontRegistry() {
    }

    public static FontProvider getDefault() {
        return DEFAULT;
    }
}
