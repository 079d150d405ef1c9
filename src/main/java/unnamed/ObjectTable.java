package unnamed;

import java.util.List;

/**
 * A story's objects by index; as its section table, each entry holds a section's properties and
 * covers the characters from its position to the next entry's (the last one to the story's end).
 * The entries are linked in order; null is the nil node past either end.
 */
public class ObjectTable {
    private final List<ObjectEntry> entries;
    private final int length;

    public ObjectTable(List<ObjectEntry> entries, int length) {
        this.entries = entries;
        this.length = length;
        for (int i = 0; i < entries.size(); i++) {
            ObjectEntry entry = entries.get(i);
            entry.setNext(i + 1 < entries.size() ? entries.get(i + 1) : null);
            entry.previous = i > 0 ? entries.get(i - 1) : null;
        }
    }

    /** The entry at index i; null past either end. */
    public ObjectEntry getEntry(int i) {
        return i >= 0 && i < entries.size() ? entries.get(i) : null;
    }

    /** The entry holding character cp: the model keeps all text in its first section (as WriterDocument.getSection). */
    public ObjectEntry getObjectAt(int cp) {
        return getEntry(0);
    }

    /** The index of entry, or -1. */
    public int indexOf(ObjectEntry entry) {
        return entries.indexOf(entry);
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public ObjectEntry getFirstEntry() {
        return getEntry(0);
    }

    /** The first entry, where a walk over the linked entries starts. */
    public NodeList.Node getRoot() {
        return getEntry(0);
    }

    /** Whether node is the nil node, past either end of the table. */
    public boolean isNil(NodeList.Node node) {
        return node == null;
    }

    /** Whether entry is the head of the table, with none before it. */
    public boolean isSentinel(ObjectEntry entry) {
        return entry != null && entry.previous == null;
    }

    /** The entry whose characters hold cp, or null. */
    public ObjectEntry getEntryAt(int cp) {
        for (ObjectEntry entry : entries) {
            long range = getRange(entry);
            if ((int) (range >>> 32) <= cp && cp < (int) range) {
                return entry;
            }
        }
        return null;
    }

    /** The entry's characters, the start in the upper 32 bits and the end in the lower 32. */
    public long getRange(ObjectEntry entry) {
        NodeList.Node next = entry.next();
        int end = next == null ? length : next.getPosition();
        return ((long) entry.getPosition() << 32) | (end & 0xffffffffL);
    }

    /** As a section table's entry, a section node (SectionList) at its first cp of its story. */
    public static class ObjectEntry extends SectionList.ObjectEntry {
        public final PropertySet props;
        private ObjectEntry previous;

        public ObjectEntry(int position, PropertySet sectionProperties) {
            super(position, sectionProperties);
            this.props = sectionProperties;
        }

        public PropertySet getSectionProperties() {
            return props;
        }

        public NodeList.Node next() {
            return getNext();
        }

        public NodeList.Node previous() {
            return previous;
        }
    }
}
