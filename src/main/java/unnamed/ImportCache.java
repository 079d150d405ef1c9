package unnamed;

import java.util.HashMap;
import java.util.Map;

/** What an import looks up again and again: the element of each tag name met. Emptied after each import. */
public final class ImportCache {
    private static final Map<String, HtmlTag> TAGS = new HashMap<>();
    private static final Map<String, Boolean> DROPPED = new HashMap<>();

    private ImportCache() {
    }

    /** The element the tag name stands for, or null for one the importer drops. */
    static synchronized HtmlTag tag(String name) {
        HtmlTag t = TAGS.get(name);
        if (t == null && !DROPPED.containsKey(name)) {
            t = Tokenizer.map(name);
            if (t == null) {
                DROPPED.put(name, Boolean.TRUE);
            } else {
                TAGS.put(name, t);
            }
        }
        return t;
    }

    public static synchronized void reset() {
        TAGS.clear();
        DROPPED.clear();
    }
}
