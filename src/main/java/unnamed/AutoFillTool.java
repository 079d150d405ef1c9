package unnamed;

/**
 * Auto fill: extends the values of the selection's first row (or column) down (right) through
 * the selection, numbers as an arithmetic series when two or more start it, text repeated.
 */
public class AutoFillTool {
  private Workbook book() { return ExcelApp.getInstance().getBooks().getBook(0); }

  public boolean canAutoFill() {
    Workbook b = book();
    return b != null && b.getActiveSheet().getSelectedRange().width() * b.getActiveSheet().getSelectedRange().height() > 1;
  }

  public void autoFill() {
    Workbook b = book();
    if (b == null) return;
    Worksheet ws = b.getActiveSheet();
    CellRange r = ws.getSelectedRange();
    Fill.fill(ws, r, r.height() >= r.width() ? Fill.Direction.DOWN : Fill.Direction.RITGHT, true);
  }
}
