package unnamed;

/** How the text of a .doc is stored: UTF-16 or one Cp1252 byte a character. */
public final class TextOptions {
    private final boolean unicode;

    public TextOptions(boolean unicode) {
        this.unicode = unicode;
    }

    public boolean isUnicode() {
        return unicode;
    }
}
