package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The selected block of a sheet plus its active cell (where typing goes). */
public class SheetSelection extends CellRange {
  private int activeRow;
  private int activeColumn;

  /** Told when a selection made for a dialog (print range, print area) changes. */
  public interface SelectionListener {
    void onSelectionChanged(SheetSelection selection);
  }

  /** The sheet whose selection this is (set by the sheet). */
  Worksheet owner;

  public SheetSelection() { super(0, 0, 0, 0); }

  /** The cells of the sheet that carry hit points: its auto filter's header cells. */
  public SelectionSpan getSpan() {
    AutoFilter f = owner == null ? null : AutoFilter.of(owner);
    return f == null ? new SelectionSpan(startRow, startColumn, 0) : new SelectionSpan(f.getRange().startRow, f.getRange().startColumn, f.getRange().width());
  }

  public void select(CellRange range, int row, int column) {
    set(range);
    activeRow = row;
    activeColumn = column;
  }

  public int getActiveRow() { return activeRow; }
  public int getActiveColumn() { return activeColumn; }
  public int getFirstRow() { return startRow; }
  public int getFirstColumn() { return startColumn; }
  public int getLastRow() { return endRow; }
  public int getLastColumn() { return endColumn; }
  public int getRowCount() { return height(); }
  public int getColumnCount() { return width(); }
  public CellRange getRange() { return new CellRange(this); }

  public List<CellRange> getRanges() {
    List<CellRange> l = new ArrayList<CellRange>();
    l.add(getRange());
    return l;
  }
}
