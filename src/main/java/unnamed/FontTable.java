package unnamed;

import java.util.HashMap;

/** The fonts a document names, each with the alternate name to use when it is missing. */
public final class FontTable {
    private final HashMap<String, FontEntry> fonts = new HashMap<>();
    /** The font names in a file's order, as its sprms number them. */
    private final java.util.List<String> names;

    public FontTable() {
        this(java.util.Collections.<String>emptyList());
    }

    public FontTable(java.util.List<String> names) {
        this.names = names;
    }

    /** The name of the font numbered index, Times New Roman when the file names none. */
    public String getFontName(int index) {
        return index >= 0 && index < names.size() ? names.get(index) : "Times New Roman";
    }

    public FontEntry findFont(String name) {
        return fonts.get(name);
    }
}
