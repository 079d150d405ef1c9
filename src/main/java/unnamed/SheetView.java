/*
 * Wraps one Worksheet for the grid and the statistics panel. Reads go straight to the sheet, its
 * editor or its selection. A listener hooked on the sheet lets fire pass each sheet refresh on to
 * this view's own listeners. The frozen-pane helpers add the first frozen line to its count, and
 * computeStatistics scans a range clipped to the used cells.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** What the grid and the statistics panel read of one sheet: texts, types, selection, statistics. */
public class SheetView {
  private final Worksheet sheet;
  private final int index;
  private final CellCursor cursor = new CellCursor();
  private final List<SheetListener> listeners = new ArrayList<SheetListener>();

  SheetView(Worksheet sheet, int index) {
    this.sheet = sheet;
    this.index = index;
    cursor.sheetView = this;
    // Only this hook carries the sheet's refresh calls to the view's listeners.
    sheet.addListener(new SheetListener() {
      @Override public void refresh() { fire(); }
    });
  }

  public void fire() {
    // Iterates a copy so listeners may add or remove listeners while being told.
    for (SheetListener l : new ArrayList<SheetListener>(listeners)) { l.onCellChanged(); l.onLayoutChanged(); l.refresh(); }
  }

  public Worksheet worksheet() { return sheet; }
  public int getIndex() { return index; }
  public CellCursor getCellCursor() { return cursor; }
  public SheetSelection getSelection() { return sheet.getSelection(); }
  public CellPosition getActiveCell() { return new CellPosition(getSelection().getActiveRow(), getSelection().getActiveColumn()); }
  /** The first row under the frozen ones and the first column right of them (they start at getFrozenRow and getFrozenColumn). */
  public int frozenRows() { return sheet.firstFrozenRow() + sheet.frozenRows(); }
  /**
   * Example: first frozen column 2 with 3 frozen columns gives 5, the first column right of the
   * panes.
   */
  public int frozenColumns() { return sheet.firstFrozenColumn() + sheet.frozenColumns(); }
  public String getCellText(int row, int column) { return sheet.getCellText(row, column); }
  public String getFormattedValue(int row, int column) { return sheet.getCellText(row, column); }
  public int getCellType(int row, int column) { return sheet.getCellType(row, column); }
  public boolean isSingleCell(int r1, int r2, int c1, int c2) {
    // A lone cell is single by itself; any larger block counts only when the sheet holds it as a
    // merge.
    if (r1 == r2 && c1 == c2) return true;
    return sheet.isMerged(new CellRange(r1, c1, r2, c2));
  }
  // --- grid layers ---
  public SheetEditor getEditor() { return sheet.getEditor(); }
  public CellRange2 getMergedRange(int row, int column) { return sheet.getEditor().getMergedRange(row, column); }
  /**
   * Rows before the first frozen row also test as frozen.
   */
  public boolean isFrozenRow(int row) { return row < frozenRows(); }
  public boolean isFrozenColumn(int column) { return column < frozenColumns(); }
  /** The selected block (the selection layers' range). */
  public CellRange getVisibleRange() { return new CellRange(getSelection()); }
  /** The cell's fill, as the selection layer reads it. */
  public CellStyleInfo getCellInfo(int row, int column) { return new CellStyleInfo(sheet.styleAt(row, column), sheet); }
  public boolean hasFrozenPanes() { return sheet.frozenRows() > 0 || sheet.frozenColumns() > 0; }
  /** The first frozen row and column. */
  public int getFrozenRow() { return sheet.firstFrozenRow(); }
  public int getFrozenColumn() { return sheet.firstFrozenColumn(); }
  public int getFrozenRowCount() { return sheet.frozenRows(); }
  public int getFrozenColumnCount() { return sheet.frozenColumns(); }
  public String getColumnLabel(int column) { return Refs.columnName(column); }
  public String getRowLabel(int row) { return String.valueOf(row + 1); }
  public CellRange2 getSelectedRange() {
    SheetSelection s = getSelection();
    return new CellRange2(s.startRow, s.startColumn, s.endRow, s.endColumn);
  }

  /**
   * A listener added twice is kept once, so fire tells it once.
   */
  public void addListener(SheetListener l) { if (!listeners.contains(l)) listeners.add(l); }
  public void removeListener(SheetListener l) { listeners.remove(l); }

  /** Statistics over the range, limited to the used part of the sheet (65536 x 256 at most). */
  public CellStatistics computeStatistics(CellRange range) {
    CellStatistics s = new CellStatistics();
    s.min = Double.POSITIVE_INFINITY;
    s.max = Double.NEGATIVE_INFINITY;
    // Example: a range ending at row 100000 on a sheet used up to row 40 stops at 40; past row
    // 65535 it never goes.
    int r2 = Math.min(Math.min(range.endRow, 65535), sheet.getLastRow());
    int c2 = Math.min(Math.min(range.endColumn, 255), sheet.getLastColumn());
    for (int r = range.startRow; r <= r2; r++)
      for (int c = range.startColumn; c <= c2; c++) {
        int t = sheet.getCellType(r, c);
        // Type 0 cells are skipped and not counted; other types add to count, and type 1 also
        // feeds sum, min and max.
        if (t == 0) continue;
        s.count++;
        if (t == 1) {
          double v = sheet.getNumber(r, c);
          s.numberCount++;
          s.sum += v;
          s.min = Math.min(s.min, v);
          s.max = Math.max(s.max, v);
        }
      }
    // With no numbers the infinities would be returned, so min and max fall back to 0 and average
    // avoids dividing by zero.
    if (s.numberCount == 0) { s.min = 0; s.max = 0; }
    s.average = s.numberCount == 0 ? 0 : s.sum / s.numberCount;
    return s;
  }
}
