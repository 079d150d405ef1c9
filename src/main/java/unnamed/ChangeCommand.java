package unnamed;

import unnamed.ParagraphTable.ParagraphEntry;

/**
 * One undoable change of a paragraph (table row) property: property id of the paragraphs in the
 * packed range pos (start in the high, end in the low 32 bits) goes from oldValue to newValue.
 * A null value removes the property. The document's history undoes and redoes it.
 */
public class ChangeCommand {
    private final DocContext doc;
    private final long pos;
    private final int id;
    private final Object oldValue;
    /** The value the change sets; a command that follows a drag updates it (FormatCommand). */
    protected Object newValue;
    /** The change the user made, as against the ones that follow from it. */
    public boolean primary;

    public ChangeCommand(DocContext doc, long pos, int id, Object oldValue, Object newValue) {
        this.doc = doc;
        this.pos = pos;
        this.id = id;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /** The property the change sets. */
    public int getId() {
        return id;
    }

    public void execute() {
        set(newValue);
    }

    public void undo() {
        set(oldValue);
    }

    private void set(Object value) {
        int start = (int) (pos >>> 32);
        int end = Math.max((int) pos, start + 1);
        ParagraphEntry entry = doc.getParagraphs().entryAt(start);
        while (!entry.isSentinel() && entry.position() < end) {
            PropertyBuilder builder = new PropertyBuilder(entry.getProperties());
            if (value == null) {
                builder.remove(id);
            } else {
                builder.put(id, value);
            }
            entry.setProperties(builder.build());
            entry = entry.next();
        }
    }
}
