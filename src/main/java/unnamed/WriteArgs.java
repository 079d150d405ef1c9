package unnamed;

import java.io.IOException;

/** What the .doc stream writers hand each item of type T to. */
public interface WriteArgs<T> {
    /**
     * A writer of one of a .doc's property tables: begun, handed each node (a stream entry) or
     * item at its character position, then ended (when it writes out what it gathered).
     */
    interface Listener {
        void begin() throws IOException;

        void writeNode(int pos, StreamEntry.NodeRef node, Node arg) throws IOException;

        void writeItem(int pos, Object node, Node arg) throws IOException;

        void end() throws IOException;
    }

    /** The story an item is written from. */
    interface Node {
        DocRange getRange();
    }

    /** The story a table's rows are written from and where its characters start in the file's text. */
    final class WriteArgsNode implements Node {
        private final DocRange range;
        private final int cpOffset;

        public WriteArgsNode(DocRange range, int cpOffset) {
            this.range = range;
            this.cpOffset = cpOffset;
        }

        @Override
        public DocRange getRange() {
            return range;
        }

        public DocRange getDocRange() {
            return range;
        }

        public int getCpOffset() {
            return cpOffset;
        }
    }
}
