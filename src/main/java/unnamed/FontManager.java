package unnamed;

/** Font families by name, from the system's fonts (FontProvider); the default family is serif. */
public final class FontManager {
    private final FontProvider provider;

    FontManager(FontProvider provider) {
        this.provider = provider;
    }

    /** The family named name; null when the system has none and fallback is false. */
    public FontFamily findFamily(String name, boolean fallback) {
        FontFace face = provider.getFont(name, fallback);
        return face == null ? null : new FontFamily(face);
    }

    /** The family named name, else the default one. */
    public FontFamily getFamily(String name, boolean fallback) {
        FontFamily f = findFamily(name, fallback);
        return f != null ? f : getDefaultFamily();
    }

    public FontFamily getDefaultFamily() {
        return new FontFamily(new FontFace("", android.graphics.Typeface.SERIF));
    }
}
