/*
 * Mutable holder for a block of cells as start and end row and column indices, filled by set,
 * copyFrom or obtain; GridLayout.fillRange writes into one when it maps a screen rectangle to
 * cells.
 */
package cn.norvavio.moffice.spreadsheet.view;

import unnamed.RangeRef;

public final class CellRange {
    /**
     * Each thread gets one instance, created on its first get. obtain overwrites that instance on
     * every call, so a result from obtain is only valid until the same thread calls obtain again.
     */
    private static final ThreadLocal<CellRange> pool = new ThreadLocal<CellRange>() {
        @Override
        protected final CellRange initialValue() {
            return new CellRange();
        }
    };
    public int endColumn = 0;
    public int endRow = 0;
    public int startColumn = 0;
    public int startRow = 0;

    public CellRange() {
        set(0, 0, 0, 0);
    }

    /**
     * A null source leaves all four indices at their default of zero.
     */
    public CellRange(CellRange cellRange) {
        copyFrom(cellRange);
    }

    public CellRange(int startRow, int endRow, int startColumn, int endColumn) {
        set(startRow, endRow, startColumn, endColumn);
    }

    /** Fills the calling thread's shared instance from the given range. */
    public static CellRange obtain(RangeRef cellRange) {
        CellRange range = pool.get();
        range.startRow = cellRange.start.row;
        range.startColumn = cellRange.start.column;
        range.endRow = cellRange.end.row;
        range.endColumn = cellRange.end.column;
        return range;
    }

    public final void copyFrom(CellRange cellRange) {
        if (cellRange != null) {
            this.startRow = cellRange.startRow;
            this.endRow = cellRange.endRow;
            this.startColumn = cellRange.startColumn;
            this.endColumn = cellRange.endColumn;
        }
    }

    /**
     * The arguments run startRow, endRow, startColumn, endColumn, which is not the order the
     * fields are declared in.
     */
    public final void set(int startRow, int endRow, int startColumn, int endColumn) {
        this.startRow = startRow;
        this.endRow = endRow;
        this.startColumn = startColumn;
        this.endColumn = endColumn;
    }

    @Override
    public final String toString() {
        return "[#ROW: start " + this.startRow + " end " + this.endRow + " #COLUMN: start " + this.startColumn + " end " + this.endColumn + " ]";
    }
}
