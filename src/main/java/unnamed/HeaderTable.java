package unnamed;

/** The header and footer anchors of a story: entries, and the children that point back to theirs. */
public final class HeaderTable extends NodeList {
    public static class Entry extends NodeList.Node {
        public Entry(int position) {
            super(position);
        }
    }

    public static final class Child extends Entry {
        private final Entry parent;

        public Child(int position, Entry parent) {
            super(position);
            this.parent = parent;
        }

        public Entry getParentNode() {
            return parent;
        }
    }
}
