/*
 * Maps between sheet row and column indices and pixel positions for the grid view. recalculate
 * reads sizes, the hidden-row range, the filter state and the freeze settings from sheetModel,
 * converts them to pixels through zoom and metrics, and stores prefix sums in rowOffsets and
 * columnOffsets. The position lookups read those tables, and they fall back to summing sizes one
 * line at a time past the end of a table or when it is null. Header sizes are added only when the
 * sheet shows headers, and scroll offsets only in the screen-coordinate methods. sheetModel, zoom
 * and metrics must be assigned before recalculate or any measuring call.
 */
package cn.norvavio.moffice.spreadsheet.view;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.HashMap;

import cn.norvavio.moffice.spreadsheet.SpreadsheetHost;
import unnamed.SheetModel;

public class GridLayout {
    public HashMap<Integer, Point> pointCache = new HashMap<>();
    /**
     * Prefix sums of column widths, where entry c is the left edge of column c. It is null until
     * recalculate runs, and recalculate leaves it null for ReadOnlyGridModel sheets.
     */
    public int[] columnOffsets = null;
    public int columnCount = 0;
    public double defaultScale = 1.0d;
    public int defaultRowHeight = -1;
    public int defaultColumnWidth = -1;
    public boolean dirty = false;
    public int displayMode = 0;
    public double zoomRatio = 0.0d;
    public boolean filtered = false;
    public int frozenHeight = 0;
    public int frozenWidth = 0;
    public int frozenLeft = 0;
    public int frozenTop = 0;
    /**
     * Rows between hiddenStartRow and hiddenEndRow are always measured from the model; rows
     * outside that range get the default height when they are measured without the tables.
     */
    public int hiddenEndRow = 0;
    public int hiddenStartRow = 0;
    public CellRenderer metrics = null;
    public int maxColumnIndex = 0;
    public int maxRowIndex = 0;
    public int minHeight = -1;
    public int minWidth = -1;
    public float unitScale = -1.0f;
    public SheetModel sheetModel = null;
    /**
     * Prefix sums of row heights with rowCount + 1 entries, where entry r is the top of row r; for
     * example, heights 20 and 30 give {0, 20, 50}.
     */
    public int[] rowOffsets = null;
    public int rowCount = 0;
    public float scale = 1.0f;
    public int scrollX = 0;
    public int scrollY = 0;
    /**
     * These caches use -1 to mean "not computed", and recalculate resets them to -1.
     */
    public int totalWidthCache = -1;
    public int totalHeightCache = -1;
    public int contentWidthCache = -1;
    public int contentHeightCache = -1;
    public DensityUtil zoom = null;

    /**
     * Returns 0 for rows at or past maxRowIndex and for hidden rows. With uncached set, a row
     * outside the hidden range gets the default height, or 0 when the sheet is filtered, without
     * asking the model; any other row's model height is converted through zoom.
     */
    private int measureRowHeight(int rowIndex, boolean uncached) {
        int height = 0;
        if (rowIndex < this.maxRowIndex && !this.sheetModel.isRowHidden(rowIndex)) {
            if (uncached && (rowIndex > this.hiddenEndRow || rowIndex < this.hiddenStartRow)) {
                if (!this.filtered) {
                    // Fills in the default height lazily if it has been cleared and not recomputed
                    // yet.
                    if (this.defaultRowHeight == -1) {
                        int defaultHeight = this.sheetModel.getDefaultRowHeight();
                        this.defaultRowHeight = (int) this.zoom.rowHeightToPixels(defaultHeight);
                    }
                    height = this.defaultRowHeight;
                }
            } else {
                int rawHeight = this.sheetModel.getRowHeight(rowIndex);
                // a raw height of 285 means the default row height
                height = rawHeight == 285 ? this.defaultRowHeight : (int) this.zoom.rowHeightToPixels(rawHeight);
            }
        }
        return height;
    }

    /**
     * Hidden columns and columns at or past maxColumnIndex are 0 wide. With uncached set, every
     * visible column gets the default width; otherwise the model width is converted using the base
     * unit.
     */
    private int measureColumnWidth(int columnIndex, boolean uncached) {
        int width;
        if (columnIndex < this.maxColumnIndex && !this.sheetModel.isColumnHidden(columnIndex)) {
            if (uncached) {
                if (this.defaultColumnWidth == -1) {
                    this.defaultColumnWidth = DensityUtil.columnWidthToPixels(2048.0f, getBaseUnit());
                }
                width = this.defaultColumnWidth;
            } else {
                int rawWidth = this.sheetModel.getColumnWidth(columnIndex);
                // a raw width of 2048 means the default column width
                width = rawWidth == 2048 ? this.defaultColumnWidth : DensityUtil.columnWidthToPixels(rawWidth, getBaseUnit());
            }
        } else {
            width = 0;
        }
        return width;
    }

    /**
     * Rebuilds every cached metric from the model. The defaults are computed before the offset
     * tables because the measure methods put them in place of the default raw sizes. The frozen
     * bounds are computed last so that they read the new tables.
     */
    public final void recalculate() {
    	frozenHeight = this.frozenWidth = this.frozenLeft = this.frozenTop = 0;
        this.rowCount = 0;
        this.columnCount = 0;
        this.defaultRowHeight = -1;
        this.defaultColumnWidth = -1;
        this.totalWidthCache = -1;
        this.totalHeightCache = -1;
        this.contentWidthCache = -1;
        this.contentHeightCache = -1;
        this.unitScale = -1.0f;
        // These caps bound the measure methods and set the length of the column table.
        this.maxRowIndex = 65536;
        this.maxColumnIndex = 256;
        this.rowCount = this.sheetModel.getRowCount();
        this.columnCount = this.sheetModel.getColumnCount();
        this.hiddenEndRow = this.sheetModel.getHiddenEndRow();
        this.hiddenStartRow = this.sheetModel.getHiddenStartRow();
        this.filtered = this.sheetModel.isFiltered();
        // unitScale was just reset, so getBaseUnit reads the unit size from metrics again here.
        this.defaultColumnWidth = DensityUtil.columnWidthToPixels(2048.0f, getBaseUnit());
        this.defaultRowHeight = (int) this.zoom.rowHeightToPixels(this.sheetModel.getDefaultRowHeight());
        this.rowOffsets = null;
        if (this.sheetModel != null) {
            int y = 0;
            // The extra last slot holds the total height after the last row.
            this.rowOffsets = new int[(this.rowCount + 1)];
            for (int row = 0; row < this.rowCount; row++) {
                this.rowOffsets[row] = y;
                y += measureRowHeight(row, false);
            }
            this.rowOffsets[this.rowCount] = y;
        }
        this.columnOffsets = null;
        // For ReadOnlyGridModel sheets columnOffsets stays null, so column lookups sum the widths
        // one by one.
        if (this.sheetModel != null && !(this.sheetModel instanceof ReadOnlyGridModel)) {
            int x = 0;
            // The column table always covers maxColumnIndex columns, whatever columnCount is.
            this.columnOffsets = new int[(this.maxColumnIndex + 1)];
            for (int column = 0; column < this.maxColumnIndex; column++) {
                this.columnOffsets[column] = x;
                x += measureColumnWidth(column, false);
            }
            this.columnOffsets[this.maxColumnIndex] = x;
        }
        if (this.sheetModel != null && this.sheetModel.isFreezeEnabled()) {
            int frozenRows = this.sheetModel.getFrozenRowCount();
            int frozenColumns = this.sheetModel.getFrozenColumnCount();
            // Example: if the first frozen column is 2 and three columns of 64 px are frozen,
            // frozenLeft = 128 and frozenWidth = 320 - 128 = 192.
            if (frozenColumns > 0) {
                int firstColumn = this.sheetModel.getFirstFrozenColumn();
                this.frozenLeft = getColumnOffset(firstColumn);
                this.frozenWidth = getColumnOffset(frozenColumns + firstColumn) - this.frozenLeft;
            }
            if (frozenRows > 0) {
                int firstRow = this.sheetModel.getFirstFrozenRow();
                this.frozenTop = getRowOffset(firstRow);
                this.frozenHeight = getRowOffset(frozenRows + firstRow) - this.frozenTop;
            }
        }
    }

    /**
     * Each edge is mapped on its own, so the end row and end column are the cells that contain the
     * bottom and right pixel coordinates.
     */
    public final void fillRange(CellRange result, Rect screenRect) {
        result.startRow = getRowAt(screenRect.top);
        result.endRow = getRowAt(screenRect.bottom);
        result.startColumn = getColumnAt(screenRect.left);
        result.endColumn = getColumnAt(screenRect.right);
    }

    /**
     * The point is subtracted from each edge before the lookup, which shifts the rectangle into
     * content coordinates.
     */
    public final void fillRangeWithOffset(CellRange cellRange, Rect rect, Point point) {
        cellRange.startRow = getRowAt(rect.top - point.y);
        cellRange.endRow = getRowAt(rect.bottom - point.y);
        cellRange.startColumn = getColumnAt(rect.left - point.x);
        cellRange.endColumn = getColumnAt(rect.right - point.x);
    }

    /**
     * Returns the top of row 0 plus the header height when headers are shown; once the tables
     * exist, row 0's offset is 0.
     */
    public final int getFrozenRowOrigin() {
        int i = 0;
        int rowOffset = getRowOffset(0);
        if (this.sheetModel.isHeaderShown()) {
            i = getHeaderHeight();
        }
        return i + rowOffset;
    }

    public final int getFrozenColumnOrigin() {
        int i = 0;
        int columnOffset = getColumnOffset(0);
        if (this.sheetModel.isHeaderShown()) {
            i = getHeaderWidth();
        }
        return columnOffset + i;
    }

    /**
     * The value is cached from metrics.getColumnHeaderHeight, and getHeaderHeight returns it in
     * display mode 0.
     */
    public final int getContentWidth() {
        if (this.contentWidthCache == -1) {
            this.contentWidthCache = (int) this.metrics.getColumnHeaderHeight();
        }
        return this.contentWidthCache;
    }

    /**
     * The base unit is truncated to an int before the shift, so a unit of 12.7 gives 12 << 2 = 48.
     */
    public final int getContentHeight() {
        if (this.contentHeightCache == -1) {
            this.contentHeightCache = (int) getBaseUnit() << 2;
        }
        return this.contentHeightCache;
    }

    /**
     * Mode 0 uses this layout's own metric, mode 1 (headers hidden) has none. Any other mode reads
     * the header size held by the host's grid view, which must exist at that point.
     */
    public final int getHeaderWidth() {
        return this.displayMode == 0 ? getContentHeight() : this.displayMode == 1 ? 0 : SpreadsheetHost.instance.gridView.headerLayout.headerSize.x;
    }

    public final int getHeaderHeight() {
        return this.displayMode == 0 ? getContentWidth() : this.displayMode == 1 ? 0 : SpreadsheetHost.instance.gridView.headerLayout.headerSize.y;
    }

    /**
     * The value is cached lazily from metrics, and recalculate clears it so that a changed unit
     * size is read again.
     */
    public final float getBaseUnit() {
        if (this.unitScale == -1.0f) {
            this.unitScale = this.metrics.getUnitSize();
        }
        return this.unitScale;
    }

    /**
     * Sums the model widths of the first 256 columns without using the table, and keeps the result
     * until recalculate clears it.
     */
    public final int getTotalColumnWidth() {
        if (this.totalWidthCache == -1) {
            int total = 0;
            for (int column = 0; column < 256; column++) {
                total += measureColumnWidth(column, false);
            }
            if (total < this.minWidth) {
                this.totalWidthCache = 0;
            }
            this.totalWidthCache = total;
        }
        return this.totalWidthCache;
    }

    /**
     * Mode 1 always gives 1.0 and mode 3 gives zoomRatio; every other mode gives 0.0.
     */
    public final double getZoomScale() {
        switch (displayMode) {
            case 1:
                return 1.0d;
            case 3:
                return this.zoomRatio;
            default:
                return 0.0d;
        }
    }

    public boolean isHeaderVisible() {
        return this.sheetModel.isHeaderShown() && this.displayMode != 1;
    }

    /**
     * Measures every row up to the fixed cap from the model once, then returns the cached sum on
     * later calls.
     */
    public final int getTotalRowHeight() {
        if (this.totalHeightCache == -1) {
            int total = 0;
            for (int row = 0; row < 65536; row++) {
                total += measureRowHeight(row, false);
            }
            if (total < this.minHeight) {
                this.totalHeightCache = 0;
            }
            this.totalHeightCache = total;
        }
        return this.totalHeightCache;
    }

    public boolean hasFrozenPanes() {
        return this.sheetModel.hasFrozenPanes();
    }

    public Bitmap getSnapshot() {
        return this.sheetModel.getSnapshotSource().getBitmap();
    }

    /**
     * Returns the row that contains pixel y, and 0 for a negative y. A y that falls exactly on a
     * boundary belongs to the row that starts there.
     */
    public final int getRowAt(int screenY) {
        int row = 0;
        if (screenY < 0) {
            return 0;
        }
        if (this.rowOffsets == null) {
            int y = 0;
            // Example with 20 px rows and y = 30: the sum goes 20, 40 and row reaches 2; 40 is not
            // 30, so the result is row 1. With y = 40 the sum hits 40 exactly and row 2 is
            // returned.
            while (y < screenY && row < this.maxRowIndex) {
                y += getRowHeight(row);
                row++;
            }
            return y == screenY ? row : row - 1;
        } else if (screenY >= this.rowOffsets[this.rowOffsets.length - 1]) {
            // Past the table, the walk continues from the total after the last cached row using
            // estimated heights; on a filtered sheet it stops after hiddenEndRow.
            row = this.rowOffsets.length - 1;
            int y = this.rowOffsets[row];
            int lastRow = this.filtered ? this.hiddenEndRow + 1 : this.maxRowIndex;
            while (y < screenY && row < lastRow) {
                y += measureRowHeight(row, true);
                row++;
            }
            return y == screenY ? row : row - 1;
        } else {
            // binary search over the cached row offsets
            int high = this.rowOffsets.length - 1;
            while (true) {
                int mid = (high + row) >>> 1;
                if (this.rowOffsets[mid] > screenY) {
                    high = mid;
                } else {
                    row = mid;
                }
                if (high - row < 2) {
                    break;
                }
            }
            // Moving to the upper bound and then back one lands on the last row whose top is <= y.
            if (this.rowOffsets[row] <= screenY) {
                row = high;
            }
            if (row > 0) {
                row--;
            }
            return row;
        }
    }

    /**
     * Always scans from column 0, even when columnOffsets exists, and uses the same boundary rule
     * as getRowAt, so its cost grows with the column index.
     */
    public final int getColumnAt(int screenX) {
        if (screenX < 0) {
            return 0;
        }
        int column = 0;
        int x = 0;
        while (x < screenX && column < this.maxColumnIndex) {
            x += getColumnWidth(column);
            column++;
        }
        return screenX == x ? column : column - 1;
    }

    /**
     * Uses the table when the index is inside it. Past the table it adds getRowHeight values to
     * the last cached total, and with no table it sums from row 0.
     */
    protected final int getRowOffset(int rowIndex) {
        if (this.rowOffsets == null) {
            int y = 0;
            for (int row = 0; row < rowIndex; row++) {
                y += getRowHeight(row);
            }
            return y;
        } else if (rowIndex >= this.rowOffsets.length) {
            int row = this.rowOffsets.length - 1;
            int y = this.rowOffsets[row];
            while (row < rowIndex) {
                y += getRowHeight(row);
                row++;
            }
            return y;
        } else {
            return this.rowOffsets[rowIndex];
        }
    }

    /**
     * The screen x is the content offset minus the horizontal scroll, plus the row-header width
     * when headers show; getColumnPosition below does the same without the scroll.
     */
    public final int getColumnScreenX(int columnIndex) {
        int headerWidth = 0;
        int columnOffset = getColumnOffset(columnIndex) - this.scrollX;
        if (this.sheetModel.isHeaderShown()) {
            headerWidth = getHeaderWidth();
        }
        return columnOffset + headerWidth;
    }

    public int getColumnPosition(int column) {
        int p = getColumnOffset(column);
        return this.sheetModel.isHeaderShown() ? p + getHeaderWidth() : p;
    }

    public int getRowPosition(int row) {
        int p = getRowOffset(row);
        return this.sheetModel.isHeaderShown() ? p + getHeaderHeight() : p;
    }

    public final int getRowScreenY(int rowIndex) {
        int headerHeight = 0;
        int rowOffset = getRowOffset(rowIndex) - this.scrollY;
        if (this.sheetModel.isHeaderShown()) {
            headerHeight = getHeaderHeight();
        }
        return rowOffset + headerHeight;
    }

    /**
     * Returns the right edge of the frozen columns when they start at columnIndex, counted from
     * getFrozenColumnOrigin; getFrozenRowBottom does the same for rows.
     */
    public final int getFrozenColumnRight(int columnIndex) {
        int frozenColumnOrigin = getFrozenColumnOrigin();
        int frozenColumns = this.sheetModel.getFrozenColumnCount();
        for (int i = 0; i < frozenColumns; i++) {
            frozenColumnOrigin += getColumnWidth(columnIndex + i);
        }
        return frozenColumnOrigin;
    }

    public final int getFrozenRowBottom(int rowIndex) {
        int frozenRowOrigin = getFrozenRowOrigin();
        int frozenRows = this.sheetModel.getFrozenRowCount();
        for (int i = 0; i < frozenRows; i++) {
            frozenRowOrigin += getRowHeight(rowIndex + i);
        }
        return frozenRowOrigin;
    }

    protected final int getColumnOffset(int columnIndex) {
        if (this.columnOffsets == null) {
            int x = 0;
            for (int column = 0; column < columnIndex; column++) {
                x += getColumnWidth(column);
            }
            return x;
        } else if (columnIndex >= this.columnOffsets.length) {
            int column = this.columnOffsets.length - 1;
            int x = this.columnOffsets[column];
            while (column < columnIndex) {
                x += getColumnWidth(column);
                column++;
            }
            return x;
        } else {
            return this.columnOffsets[columnIndex];
        }
    }

    /**
     * Inside the table a row's height is the difference of two adjacent offsets, so {0, 20, 50}
     * gives row 1 a height of 30. Beyond the table, or when there is no table, the uncached
     * estimate is used.
     */
    public final int getRowHeight(int rowIndex) {
        return this.rowOffsets == null ? measureRowHeight(rowIndex, true) : rowIndex >= this.rowOffsets.length - 1 ? measureRowHeight(rowIndex, true) : this.rowOffsets[rowIndex + 1] - this.rowOffsets[rowIndex];
    }

    public final int getColumnWidth(int columnIndex) {
        return this.columnOffsets == null ? measureColumnWidth(columnIndex, true) : columnIndex >= this.columnOffsets.length - 1 ? measureColumnWidth(columnIndex, true) : this.columnOffsets[columnIndex + 1] - this.columnOffsets[columnIndex];
    }

  // --- members the callers use (added) ---
    /** Top of the row in content pixels, header included. */
    public int getRowTop(int row) { return getRowPosition(row); }

    /** Left of the column in content pixels, header included. */
    public int getColumnLeft(int column) { return getColumnPosition(column); }

    /** Where the cell area starts: the header sizes when headers show. */
    public int getOriginX() { return isHeaderVisible() ? getHeaderWidth() : 0; }

    public int getOriginY() { return isHeaderVisible() ? getHeaderHeight() : 0; }

    public boolean hasHeaders() { return this.sheetModel.isHeaderShown(); }
  // --- end ---
}
