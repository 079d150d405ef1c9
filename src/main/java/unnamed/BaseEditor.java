package unnamed;

import unnamed.CharRunTable.CharRunIterator;
import unnamed.ParagraphTable.ParagraphEntry;

/**
 * The writer's command layer: an editor writes characters, run and paragraph properties into a
 * story. Subclasses decide how (straight into the model, or marked as tracked changes); the model
 * they write into is the story's {@link DocumentModel}, reached through {@link #textModel}.
 */
public abstract class BaseEditor {
    /** The story; a table-range editor (RangeEditor) sets it in its own constructor. */
    protected DocContext document;
    protected final TextModel textModel;
    /** The editor that writes straight into the model, to which a wrapping editor hands its writes. */
    protected final BaseEditor runEditor;
    /** The document marks edits as tracked changes. */
    protected final boolean trackingEnabled;
    protected final boolean delegatedFormat;
    /** The rows of the table selection, top to bottom (the table-range editors' cellRanges). */
    protected final java.util.ArrayList<unnamed.writer.CellRange> ranges;
    protected final java.util.ArrayList<unnamed.writer.CellRange> cellRanges;

    protected BaseEditor(EditorContext editorContext) {
        document = editorContext.document;
        textModel = new TextModel();
        runEditor = editorContext.runEditor != null ? editorContext.runEditor : this;
        trackingEnabled = document.getTextDocument().isTracking();
        delegatedFormat = editorContext.delegatedFormat;
        ranges = editorContext.ranges;
        cellRanges = ranges;
    }

    /**
     * A table-range editor: its subclass sets the story and the rows; its writes go straight into
     * the model (tracked changes are made by the revision session of its rows).
     */
    protected BaseEditor() {
        textModel = new TextModel();
        runEditor = null;
        trackingEnabled = false;
        delegatedFormat = false;
        ranges = new java.util.ArrayList<unnamed.writer.CellRange>();
        cellRanges = ranges;
    }

    /** The editor the writes of a table-range editor go to. */
    private BaseEditor writer() {
        return runEditor != null ? runEditor : new RunPropertyEditor(new EditorContext(document, null, false));
    }

    /** The rows of the table selection the editor works on. */
    public java.util.ArrayList<unnamed.writer.CellRange> getRowSpecs() {
        return ranges;
    }

    public void insertCharacter(int position, char ch, PropertySet props) {
        writer().insertCharacter(position, ch, props);
    }

    public void insertCharacterWithRevision(int position, char ch, PropertySet props, PropertySet paragraphProps) {
        writer().insertCharacterWithRevision(position, ch, props, paragraphProps);
    }

    public void insertCharacters(int position, char[] chars, int offset, int count, PropertySet props) {
        writer().insertCharacters(position, chars, offset, count, props);
    }

    public void applyToRun(CharRunIterator charRunIterator, Modifier modifier) {
        writer().applyToRun(charRunIterator, modifier);
    }

    public void applyToParagraph(ParagraphEntry paragraphEntry, Modifier modifier) {
        writer().applyToParagraph(paragraphEntry, modifier);
    }

    /** Removes [start, end); returns how many characters went. */
    public int removeRange(int start, int end) {
        return writer().removeRange(start, end);
    }

    // The table-range editors' part (RangeEditor and its subclasses): the rows are ranges, each
    // packed (row start in the high, one past its mark in the low 32 bits) with its selected cells.

    public final TextDocument getTextDocument() {
        return document.getTextDocument();
    }

    public final DocRange getDocumentModel() {
        return document.getDocumentModel();
    }

    /** The laid-out table holding the rows, or null. */
    public final LayoutBlock getLayoutBlock() {
        int start = Integer.MAX_VALUE;
        int end = 0;
        for (unnamed.writer.CellRange r : ranges) {
            start = Math.min(start, (int) (r.packedRange >>> 32));
            end = Math.max(end, (int) r.packedRange - 1);
        }
        return document.getLayout().findTable(start, end);
    }

    public final int deleteRange(int start, int end) {
        return removeRange(start, end);
    }

    /** The run properties of the row's end mark, for the cell marks made in it. */
    protected final StyleContext getStyleContext(LayoutNode row) {
        return new StyleContext(document.getCharRuns().getProperties(row.getEndOffset() - 1));
    }

    protected final PropertySet applyStyleContext(PropertySet props, StyleContext context) {
        return context.apply(props);
    }

    /** The tracked changes of the story, asked whether a part holds any. */
    public final RevisionHelper getRevisionSession() {
        return new RevisionHelper(document);
    }

    /** The text of each selected cell (packed; its mark last), row by row. */
    protected final java.util.ArrayList<IntList> getRunLists() {
        LayoutBlock block = getLayoutBlock();
        java.util.ArrayList<IntList> lists = new java.util.ArrayList<IntList>();
        for (unnamed.writer.CellRange r : ranges) {
            LayoutNode row = block.getNodeAt((int) (r.packedRange >>> 32));
            IntList cells = new IntList();
            for (int i = r.firstIndex; i >= 0 && i <= r.lastIndex; i++) {
                CellProps cell = row.getStartCell(i);
                cells.add(PackedRange.pack(cell.getStartOffset(), cell.getEndOffset()));
            }
            lists.add(cells);
        }
        return lists;
    }

    /**
     * The last column index n may reach when each row's selected cells are split into n + 1 columns:
     * a row holds at most 63 cells.
     */
    public final int findSpanEnd(int n) {
        LayoutBlock block = getLayoutBlock();
        for (unnamed.writer.CellRange r : ranges) {
            int size = block.getNodeAt((int) (r.packedRange >>> 32)).size();
            int length = r.lastIndex - r.firstIndex + 1;
            n = Math.min(n, Math.max(0, (63 - size) / Math.max(1, length)));
        }
        return n;
    }

    /** The rows follow one another in the block, each with cells selected. */
    protected final boolean isRegularLayout(LayoutBlock block) {
        LayoutNode row = block.getNodeAt((int) (ranges.get(0).packedRange >>> 32));
        for (unnamed.writer.CellRange r : ranges) {
            if (row == null || r.firstIndex < 0 || row.getFlags() != r.packedRange) {
                return false;
            }
            row = row.getNext();
        }
        return true;
    }

    /** The first of rows once for each row of the selection (a cell that now spans them all). */
    protected final java.util.ArrayList<unnamed.writer.CellRange> replicateRanges(DocContext doc,
            java.util.ArrayList<unnamed.writer.CellRange> rows) {
        java.util.ArrayList<unnamed.writer.CellRange> out = new java.util.ArrayList<unnamed.writer.CellRange>();
        for (int i = 0; i < ranges.size(); i++) {
            out.add(new unnamed.writer.CellRange(doc, rows.get(0)));
        }
        return out;
    }

    /** Each row's mark takes its format (when given); with refresh the rows are laid out again. */
    protected final void applyRangeFormats(java.util.ArrayList<unnamed.writer.CellRange> rows,
            PropertyBuilder[] formats, boolean refresh) {
        for (int i = 0; i < rows.size(); i++) {
            int mark = (int) rows.get(i).packedRange - 1;
            if (formats != null && formats[i] != null) {
                document.getParagraphs().entryAt(mark).setProps(formats[i].build());
            }
            if (refresh) {
                document.getLayout().invalidate(mark);
            }
        }
    }

    /** A key on the selected cells: their text goes (their marks stay); returns the caret, -1 with none. */
    public int handleKey(TextSelection.EditKind kind) {
        if (ranges.isEmpty()) {
            return -1;
        }
        java.util.ArrayList<IntList> lists = getRunLists();
        int caret = -1;
        for (int i = lists.size() - 1; i >= 0; i--) {
            IntList cells = lists.get(i);
            for (int k = cells.size() - 1; k >= 0; k--) {
                int start = (int) (cells.get(k) >>> 32);
                int end = (int) cells.get(k) - 1;
                if (end > start) {
                    removeRange(start, end);
                }
                caret = start;
            }
        }
        return caret;
    }

    /** The rows can go as a whole: each is selected from its first cell to its last. */
    public boolean canRemoveRows(LayoutBlock block) {
        for (unnamed.writer.CellRange r : ranges) {
            LayoutNode row = block.getNodeAt((int) (r.packedRange >>> 32));
            if (r.firstIndex != 0 || r.lastIndex != row.size() - 1) {
                return false;
            }
        }
        return true;
    }

    /** The selected rows. */
    public unnamed.writer.Selection createSelection() {
        java.util.ArrayList<TableCellRef> rows = new java.util.ArrayList<TableCellRef>();
        for (unnamed.writer.CellRange r : ranges) {
            rows.add(new TableCellRef(document, r.packedRange));
        }
        return new RowSelection(document, rows);
    }

    /** The story's text, runs and paragraphs as an editor writes them. */
    protected final class TextModel {
        private final Text text = new Text();
        private final Runs runs = new Runs();
        private final Paragraphs paragraphs = new Paragraphs();

        public Text getText() {
            return text;
        }

        public Runs getRuns() {
            return runs;
        }

        public Paragraphs getParagraphs() {
            return paragraphs;
        }

        public CharRunIterator runIteratorAt(int cp) {
            return document.getCharRuns().runAt(cp);
        }
    }

    /** The characters; a '\r' written splits its paragraph, the new one keeping the format. */
    protected final class Text {
        public void insertChar(int cp, char ch) {
            document.getModel().insert(cp, String.valueOf(ch));
        }

        public void insertChars(int cp, char[] chars, int offset, int count) {
            document.getModel().insert(cp, new String(chars, offset, count));
        }

        public void delete(int start, int end) {
            document.getModel().delete(start, end);
        }

        public int length() {
            return document.getModel().length();
        }
    }

    protected final class Runs {
        public CharRunIterator runAt(int cp) {
            return document.getCharRuns().runAt(cp);
        }

        /** The character at cp becomes a run of its own with props. */
        public void addRun(int cp, PropertySet props) {
            document.getCharRuns().setProperties(cp, cp + 1, props != null ? props : PropertySet.EMPTY);
        }
    }

    protected final class Paragraphs {
        public ParagraphEntry paragraphAt(int cp) {
            return document.getParagraphs().entryAt(cp);
        }

        /** The paragraph holding cp (the model splits paragraphs at their marks) takes props. */
        public void addParagraph(int cp, PropertySet props) {
            document.getParagraphs().entryAt(cp).setProperties(props != null ? props : PropertySet.EMPTY);
        }
    }
}
