package unnamed;

import java.util.ArrayList;

/**
 * Mends the row below removed table rows: a cell of it that went on a vertical merge (kind 1)
 * from a row now gone starts the merge itself (kind 3) unless the row now above it merges there too.
 * The row is found by its mark's distance from the end of the story, which removals before it keep.
 */
public final class RowRemover {
    private final DocContext doc;
    private int fromEnd = -1;
    /** The row paragraphs removed. */
    private final ArrayList<Integer> removed = new ArrayList<Integer>();

    public RowRemover(DocContext doc) {
        this.doc = doc;
    }

    /** The row below the removed ones. */
    public void addNode(LayoutNode row) {
        fromEnd = doc.getLength() - (row.getEndOffset() - 1);
    }

    public void addKey(int rowParagraph) {
        removed.add(rowParagraph);
    }

    /** The row above the removed ones is row paragraph key: the row below is mended against it. */
    public void setPreviousKey(int key) {
        mend(removed.contains(key) ? null
                : doc.getParagraphs().entryAt(doc.getIndexMap().positionAt(key)).getProps());
    }

    /** No row is above the removed ones. */
    public void clearPrevious() {
        mend(null);
    }

    private void mend(PropertySet above) {
        if (fromEnd < 0) {
            return;
        }
        int mark = doc.getLength() - fromEnd;
        if (mark < 0 || mark >= doc.getLength()) {
            return;
        }
        ColumnModel cells = (ColumnModel) doc.getParagraphs().entryAt(mark).getProps().get(306);
        if (cells == null) {
            return;
        }
        ColumnModel aboveCells = above == null ? null : (ColumnModel) above.get(306);
        MutableColumnModel mended = new MutableColumnModel(cells);
        boolean changed = false;
        for (int i = 0; i < mended.count(); i++) {
            ColumnEntry cell = mended.mutableEntryAt(i);
            if (cell == null || cell.kind != 1) {
                continue;
            }
            CellBorders up = aboveCells != null && i < aboveCells.count() ? aboveCells.entryAt(i) : null;
            if (up == null || up.kind == 0) {
                cell.setMergeState(3);
                changed = true;
            }
        }
        if (changed) {
            TableProps.createPropCommand(doc, PackedRange.pack(mark, mark + 1), 306, cells, mended);
        }
    }
}
