package unnamed;

import java.util.ArrayList;

/** Walks the character runs of a range of text, changing or reading their properties. */
public final class PropertyStore {
    /** Gives the operations for one run. */
    public interface PropertyVisitor {
        void visit(StreamEntry.NodeRef<PropertySet> node, Modifier modifier);
    }

    /** Reads one run into acc; false stops the walk. */
    public interface CollectingVisitor {
        boolean visit(StreamEntry.NodeRef<PropertySet> node, Object acc);
    }

    private static final class Operations extends ArrayList<PropertyOperation> implements Modifier {
        @Override
        public void accept(PropertyOperation operation) {
            add(operation);
        }
    }

    private final CharRunTable runs;

    PropertyStore(CharRunTable runs) {
        this.runs = runs;
    }

    private int editDepth;
    /** The story inserts go into. */
    DocRange range;

    /** Opens an edit; edits inside are one change. */
    public void beginEdit() {
        editDepth++;
    }

    public void endEdit() {
        editDepth--;
    }

    /** Inserts ch at pos with run properties charProps; a paragraph mark takes paraProps for the paragraph it ends. */
    public void insert(int pos, char ch, PropertySet charProps, PropertySet paraProps) {
        range.getModel().insert(pos, String.valueOf(ch));
        runs.setProperties(pos, pos + 1, charProps != null ? charProps : PropertySet.EMPTY);
        if (ch == DocumentModel.PARAGRAPH_END) {
            range.getParagraphs().entryAt(pos).setProps(paraProps);
        }
    }

    public void insertChar(int pos, char ch, PropertySet charProps, PropertySet paraProps) {
        insert(pos, ch, charProps, paraProps);
    }

    /** Opens an edit that makes one undo step of the story's document. */
    public void beginTransaction() {
        beginEdit();
        range.getTextDocument().getHistory().beginGroup();
    }

    public void endTransaction() {
        range.getTextDocument().getHistory().endGroup();
        endEdit();
    }

    /** Whether edits through the store become tracked changes (the document tracks them). */
    public boolean isEditable() {
        return range.getTextDocument().isTracking();
    }

    /** Removes [start, end) of the story; returns where the caret goes. */
    public int deleteTextRange(int start, int end) {
        range.getModel().delete(start, end);
        return start;
    }

    /** The run holding cp. */
    public CharRunIterator iteratorAt(int cp) {
        return new CharRunIterator(runs.runAt(cp));
    }

    /** A run of the store: its range packed as start << 32 | end, and its properties. */
    public static final class CharRunIterator {
        private final CharRunTable.CharRunIterator run;

        CharRunIterator(CharRunTable.CharRunIterator run) {
            this.run = run;
        }

        public boolean isEnd() {
            return run.atEnd();
        }

        public int position() {
            return run.position();
        }

        public long current() {
            return PackedRange.pack(run.position(), run.getEnd());
        }

        public PropertySet props() {
            return run.getProperties();
        }

        public CharRunIterator next() {
            return new CharRunIterator(run.next());
        }
    }

    /** Changes the runs over [start, end) by what visitor gives each (split at start and end). */
    public static void modify(CharRunTable runs, int start, int end, PropertyVisitor visitor) {
        int cp = start;
        while (cp < end) {
            CharRunTable.CharRunIterator run = runs.runAt(cp);
            int e = Math.min(end, run.getEnd());
            if (e <= cp) {
                break;
            }
            Operations ops = new Operations();
            visitor.visit(run, ops);
            PropertySet props = run.getProperties();
            for (PropertyOperation op : ops) {
                props = op.applyTo(props);
            }
            runs.setProperties(cp, e, props);
            cp = e;
        }
    }

    /** Shows the runs over [start, end) to visitor until it returns false. */
    public static void collect(CharRunTable runs, int start, int end, CollectingVisitor visitor, Object acc) {
        for (CharRunTable.CharRunIterator run = runs.runAt(start); !run.atEnd() && run.position() < end; run = run.next()) {
            if (!visitor.visit(run, acc)) {
                return;
            }
        }
    }
}
