package unnamed;

/** Deletes the selected rows, columns or cells of the active sheet, in one undoable step. */
public class CellDeleter {
  private static CellDeleter instance;

  public static CellDeleter getInstance() {
    if (instance == null) instance = new CellDeleter();
    return instance;
  }

  public void deleteRows() {
    final Worksheet ws = CellInserter.active();
    final CellRange r = ws.getSelectedRange();
    CellInserter.step(ws, new Runnable() { public void run() { Shifter.shiftRows(ws, r.endRow + 1, -r.height()); } });
    ws.getBook().getRangeListeners().deleteRows(ws.getEditor(), new CellRange2(r.startRow, 0, r.endRow, ws.getBook().getLimits().getMaxColumn()));
  }

  public void deleteColumns() {
    final Worksheet ws = CellInserter.active();
    final CellRange r = ws.getSelectedRange();
    CellInserter.step(ws, new Runnable() { public void run() { Shifter.shiftColumns(ws, r.endColumn + 1, -r.width()); } });
    ws.getBook().getRangeListeners().deleteColumns(ws.getEditor(), new CellRange2(0, r.startColumn, ws.getBook().getLimits().getMaxRow(), r.endColumn));
  }

  /** Deletes the selected cells, moving the cells below them up. */
  public void deleteShiftUp() {
    final Worksheet ws = CellInserter.active();
    final CellRange r = ws.getSelectedRange();
    CellInserter.step(ws, new Runnable() { public void run() { Shifter.shiftBlockDown(ws, r, -r.height()); } });
  }

  /** Deletes the selected cells, moving the cells right of them left. */
  public void deleteShiftLeft() {
    final Worksheet ws = CellInserter.active();
    final CellRange r = ws.getSelectedRange();
    CellInserter.step(ws, new Runnable() { public void run() { Shifter.shiftBlockRight(ws, r, -r.width()); } });
  }
}
