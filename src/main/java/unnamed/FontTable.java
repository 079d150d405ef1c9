package unnamed;

import java.util.HashMap;

/** The fonts a document names, each with the alternate name to use when it is missing. */
public final class FontTable {
    private final HashMap<String, FontEntry> fonts = new HashMap<>();

    public FontEntry findFont(String name) {
        return fonts.get(name);
    }
}
