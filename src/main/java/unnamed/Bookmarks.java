package unnamed;

import java.util.ArrayList;

/** The bookmarks of a story: named ranges, kept in the order they were added. */
public final class Bookmarks {
    /** A bookmark over [start, end); next links bookmarks of one id (ChainedMap). */
    public static final class Bookmark {
        private final int id;
        public final String name;
        public int start;
        public int end;
        public Bookmark next;

        public Bookmark(int id, String name, int start, int end) {
            this.id = id;
            this.name = name;
            this.start = start;
            this.end = end;
        }

        public int getId() {
            return id;
        }
    }

    private final ArrayList<Bookmark> items = new ArrayList<>();

    public void add(Bookmark b) {
        items.add(b);
    }

    /** The first bookmark that covers cp, or null. */
    public Bookmark getBookmarkAt(int cp) {
        for (Bookmark b : items) {
            if (cp >= b.start && cp < b.end) {
                return b;
            }
        }
        return null;
    }

    public Object findAt(int cp) {
        return getBookmarkAt(cp);
    }
}
