package unnamed;

import java.util.ArrayList;

/**
 * The entries of a sub-story (foot or end notes, comments) by the characters they hold, each with
 * the range of the main text that refers to it.
 */
public class IdMapper {
    public static class IdEntry {
        final int start;
        final int end;
        private final TextRange range;

        public IdEntry(int start, int end, TextRange range) {
            this.start = start;
            this.end = end;
            this.range = range;
        }

        /** Where the main text refers to this entry. */
        public TextRange getRange() {
            return range;
        }
    }

    protected final ArrayList<IdEntry> entries = new ArrayList<>();

    public void add(IdEntry entry) {
        entries.add(entry);
    }

    /** The entry holding character cp of the sub-story, or null. */
    public Object findAt(int cp) {
        for (IdEntry e : entries) {
            if (cp >= e.start && cp < e.end) {
                return e;
            }
        }
        return null;
    }
}
