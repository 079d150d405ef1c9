package unnamed;

import java.util.List;

/** A story's objects by index; as its section table, each entry holds a section's properties. */
public class ObjectTable {
    private final List<ObjectEntry> entries;

    public ObjectTable(List<ObjectEntry> entries) {
        this.entries = entries;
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

    /** As a section table's entry, a section node (SectionList) at cp 0 of its story. */
    public static class ObjectEntry extends SectionList.ObjectEntry {
        public final PropertySet props;

        public ObjectEntry(PropertySet sectionProperties) {
            super(0, sectionProperties);
            this.props = sectionProperties;
        }

        public PropertySet getSectionProperties() {
            return props;
        }
    }
}
