package unnamed;

/**
 * A laid-out table cell: its index in its row's layout node, the cells of the same column in the
 * rows above and below (prev, next) and the next cell of the row, its edges and insets in points,
 * whether it is merged, the row and cell properties and the cell's borders and shading.
 */
public class CellProps {
    public int index;
    public int startOffset;
    public int endOffset;
    public LayoutNode layout;
    public CellProps next;
    public CellProps prev;
    public CellProps nextCell;
    public float left;
    public float right;
    public float leftInset;
    public float rightInset;
    public boolean merged;
    public boolean verticallyMerged;
    public PropertySet resolvedStyle;
    public PropertySet effectiveStyle;
    public BorderSpec topBorder;
    public BorderSpec leftBorder;
    public BorderSpec bottomBorder;
    public BorderSpec rightBorder;
    public BorderSpec diagonalDownBorder;
    public BorderSpec diagonalUpBorder;
    public CellStyle shading;
    /** What the layout resolved for the cell: borders, shading, edge lines, margins. */
    public final LayoutState.CellState state = new LayoutState.CellState();

    public LayoutState.CellState getState() {
        return state;
    }

    public BorderSpec getDiagonalBorder() {
        return diagonalDownBorder;
    }

    public CellStyle getCellStyle() {
        return shading;
    }

    public int getIndex() {
        return index;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public LayoutNode getLayout() {
        return layout;
    }

    public CellProps getNext() {
        return next;
    }

    public CellProps getPrev() {
        return prev;
    }

    public CellProps getNextCell() {
        return nextCell;
    }

    public boolean isMerged() {
        return merged;
    }

    public boolean isVerticallyMerged() {
        return verticallyMerged;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getLeftEdge() {
        return left;
    }

    public float getRightEdge() {
        return right;
    }

    public float getLeftInset() {
        return leftInset;
    }

    public float getRightInset() {
        return rightInset;
    }

    public PropertySet getResolvedStyle() {
        return resolvedStyle;
    }

    public PropertySet getEffectiveStyle() {
        return effectiveStyle;
    }

    public BorderSpec getTopBorder() {
        return topBorder;
    }

    public BorderSpec getLeftBorder() {
        return leftBorder;
    }

    public BorderSpec getBottomBorder() {
        return bottomBorder;
    }

    public BorderSpec getRightBorder() {
        return rightBorder;
    }

    public BorderSpec getDiagonalDownBorder() {
        return diagonalDownBorder;
    }

    public BorderSpec getDiagonalUpBorder() {
        return diagonalUpBorder;
    }

    public CellStyle getShading() {
        return shading;
    }

    /** The laid-out cell holding this cell's format (its borders): cells of a laid-out row are TableCells. */
    public TableCell getFormatHolder() {
        return (TableCell) this;
    }

    /** The number of nested tables in the cell (a laid-out TableCell holds them). */
    public int size() {
        return 0;
    }

    /** The cell goes on a vertical merge from the row above. */
    public boolean hasTopRule() {
        return verticallyMerged && prev != null;
    }

    /** The vertical merge the cell is in goes on into the row below. */
    public boolean hasBottomRule() {
        return verticallyMerged && next != null;
    }

    /** The cell is the last of its vertical merge (no merged cell below it). */
    public boolean hasLastRowRule() {
        return !hasBottomRule();
    }

    /** The cell's text, packed: start in the high, one past its mark in the low 32 bits. */
    public long getFlags() {
        return PackedRange.pack(startOffset, endOffset);
    }

    /** The cell's shading. */
    public CellStyle getRunInfo() {
        return getCellStyle();
    }
}
