package unnamed;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;
import cn.norvavio.moffice.spreadsheet.ui.common.CellSelectView;

/**
 * Ends the cell-range pick mode (6): finish puts the picked range's A1 text into the bar's input
 * and returns to the previous mode; cancel (also the back key in mode 6) just returns.
 */
public class CellSelectionHandler implements CellSelectView.SelectListener {
  private static CellSelectionHandler instance;
  private Workbook book;

  public static void init() { instance = new CellSelectionHandler(); }

  public static CellSelectionHandler getInstance() {
    if (instance == null) init();
    return instance;
  }

  public void setWorkbook(Workbook book) { this.book = book; }

  /** Drops the handler (and its workbook) when the screen is destroyed. */
  public static void onDestroy() { instance = null; }

  @Override
  public void onFinish() {
    CellSelectView v = SpreadsheetLayoutManager.cellSelectView;
    Workbook b = book != null ? book : ExcelApp.getInstance().getBooks().getBook(0);
    if (v != null && v.inputEdit != null && b != null) v.inputEdit.setText(b.getActiveSheet().getSelectedRange().toString());
    back();
  }

  @Override
  public void onCancel() { back(); }

  private void back() {
    SpreadsheetLayoutManager m = SpreadsheetLayoutManager.getInstance();
    if (m != null) m.switchMode(m.getPreviousMode());
  }
}
