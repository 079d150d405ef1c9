package unnamed;

import java.util.ArrayList;

/** The entries of a story that belongs to an entry of another sub-story (a note inside a comment). */
public class DocumentIdMapper {
    public static class SecondaryIdEntry {
        final int start;
        final int end;
        private final IdMapper.IdEntry owner;

        public SecondaryIdEntry(int start, int end, IdMapper.IdEntry owner) {
            this.start = start;
            this.end = end;
            this.owner = owner;
        }

        public IdMapper.IdEntry getOwner() {
            return owner;
        }
    }

    private final ArrayList<SecondaryIdEntry> entries = new ArrayList<>();

    public void add(SecondaryIdEntry entry) {
        entries.add(entry);
    }

    /** The entry holding character cp, or null. */
    public Object findAt(int cp) {
        for (SecondaryIdEntry e : entries) {
            if (cp >= e.start && cp < e.end) {
                return e;
            }
        }
        return null;
    }
}
