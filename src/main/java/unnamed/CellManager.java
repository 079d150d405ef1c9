package unnamed;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;
import cn.norvavio.moffice.spreadsheet.ui.common.CellSelectView;

/** The grid's input handlers (index 1 takes the digit keyboard's cell input) and undo state. */
public class CellManager {
  public final Object[] inputHandlers = { null, new CellInput() };

  private Workbook book() { return ExcelApp.getInstance().getBooks().getBook(0); }

  public boolean canUndo() { return book() != null && book().canUndo(); }
  public boolean canRedo() { return book() != null && book().canRedo(); }
  public void undo() { if (book() != null) book().undo(); }
  public void redo() { if (book() != null) book().redo(); }

  /** Hides the toolbar arrows while the range-pick bar is up. */
  public CellSelectView.ModeListener getCellSelectModeListener() {
    return new CellSelectView.ModeListener() {
      public void onShown() { setArrows(android.view.View.GONE); }
      public void onHidden() { setArrows(android.view.View.VISIBLE); }
    };
  }

  private static void setArrows(int v) {
    if (SpreadsheetLayoutManager.leftArrowButton != null) SpreadsheetLayoutManager.leftArrowButton.setVisibility(v);
    if (SpreadsheetLayoutManager.rightArrowButton != null) SpreadsheetLayoutManager.rightArrowButton.setVisibility(v);
  }
}
