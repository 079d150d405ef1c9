package unnamed;

import org.apache.poi.ss.usermodel.Sheet;

/** Inserts rows, columns or cells at the selection of the active sheet, in one undoable step. */
public class CellInserter {
  private static CellInserter instance;

  public static CellInserter getInstance() {
    if (instance == null) instance = new CellInserter();
    return instance;
  }

  static Worksheet active() { return ExcelApp.getInstance().getBooks().getBook(0).getActiveSheet(); }

  static void step(Worksheet ws, Runnable edit) {
    Transaction t = ws.getBook().getTransaction();
    t.start();
    try {
      edit.run();
      t.commit();
    } catch (RuntimeException e) {
      t.rollback();
      throw e;
    }
    ws.fireChanged();
  }

  /** Inserts as many rows as are selected, above the selection. */
  public void insertRows() {
    final Worksheet ws = active();
    final CellRange r = ws.getSelectedRange();
    step(ws, new Runnable() { public void run() { Shifter.shiftRows(ws, r.startRow, r.height()); } });
    ws.getBook().getRangeListeners().insertRows(ws.getEditor(), new CellRange2(r.startRow, 0, r.endRow, ws.getBook().getLimits().getMaxColumn()));
  }

  /** Inserts as many columns as are selected, left of the selection. */
  public void insertColumns() {
    final Worksheet ws = active();
    final CellRange r = ws.getSelectedRange();
    step(ws, new Runnable() { public void run() { Shifter.shiftColumns(ws, r.startColumn, r.width()); } });
    ws.getBook().getRangeListeners().insertColumns(ws.getEditor(), new CellRange2(0, r.startColumn, ws.getBook().getLimits().getMaxRow(), r.endColumn));
  }

  /** Inserts blank cells at the selection, moving the cells below it down. */
  public void insertShiftDown() {
    final Worksheet ws = active();
    final CellRange r = ws.getSelectedRange();
    step(ws, new Runnable() { public void run() { Shifter.shiftBlockDown(ws, r, r.height()); } });
  }

  /** Inserts blank cells at the selection, moving the cells right of it right. */
  public void insertShiftRight() {
    final Worksheet ws = active();
    final CellRange r = ws.getSelectedRange();
    step(ws, new Runnable() { public void run() { Shifter.shiftBlockRight(ws, r, r.width()); } });
  }
}
