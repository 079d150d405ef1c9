package unnamed;

/** A story's fields as nodes (the model's are FieldTable's): each from its start mark to its end. */
public final class FieldNodeTable {
    private FieldNodeTable() {
    }

    /** A field: its start mark, its end, and whether its end mark is there. */
    public abstract static class FieldNode {
        public final Mark start;

        protected FieldNode(int start) {
            this.start = new Mark(start);
        }

        public abstract boolean isClosed();

        public abstract int getEndOffset();
    }

    /** A field mark at a cp. */
    public static final class Mark {
        private final int offset;

        Mark(int offset) {
            this.offset = offset;
        }

        public int getOffset() {
            return offset;
        }
    }
}
