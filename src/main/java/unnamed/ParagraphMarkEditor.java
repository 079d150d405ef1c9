package unnamed;

/**
 * Changes the properties of the paragraph (or cell, mark 7) whose mark is at a position, one undo
 * step per property that differs, through the document's history.
 */
public final class ParagraphMarkEditor {
    private final DocContext doc;

    public ParagraphMarkEditor(DocContext doc) {
        this.doc = doc;
    }

    /** The paragraph holding cp goes from the properties from to to. */
    public void apply(int cp, char mark, PropertySet from, PropertySet to) {
        long pos = PackedRange.pack(cp, cp + 1);
        java.util.TreeSet<Integer> ids = new java.util.TreeSet<>();
        for (PropertySet set : new PropertySet[] {from, to}) {
            int[] keys = new int[set.size()];
            set.collectEntries(keys, null);
            for (int k : keys) {
                ids.add(k);
            }
        }
        for (int id : ids) {
            Object before = from.get(id);
            Object after = to.get(id);
            if (before == null ? after != null : !before.equals(after)) {
                ChangeCommand command = new ChangeCommand(doc, pos, id, before, after);
                command.execute();
                doc.getHistory().add(command);
            }
        }
    }
}
