package unnamed;

/** The cells of a table row in the layout tree (a LayoutNode's nested blocks). */
public class TableCell extends CellProps {
    /** How many columns of the table's grid the cell spans. */
    public int spanCount;
    /** The paragraph that ends the cell. */
    public ParagraphTable.ParagraphEntry endMarker;
    /** The cell's borders from its row's definition. */
    public CellBorders borders;
    /** The cell's layout as the row's tracked (old) properties give it, or null. */
    public CellLayout layout;

    /** The tables nested in the cell, as laid out. */
    public final java.util.ArrayList<LayoutBlock> blocks = new java.util.ArrayList<>();

    public TableCell() {
    }

    /** The next cell of row, starting at the paragraph start. */
    public TableCell(TableRow2 row, ParagraphTable.ParagraphEntry start) {
        index = row.cells.size();
        startOffset = start.position();
    }

    /** The nested table holding pos, or null. */
    public LayoutBlock findBlock(int pos) {
        for (LayoutBlock b : blocks) {
            if (pos >= b.getStartOffset() && pos < b.getEndOffset()) {
                return b;
            }
        }
        return null;
    }

    /** The cell's text, through its end mark. */
    public TextSelection getRange() {
        return new TextSelection(startOffset, endMarker != null ? endMarker.getEnd() : endOffset);
    }

    @Override
    public int size() {
        return blocks.size();
    }
}
