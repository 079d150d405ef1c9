package unnamed;

import android.view.View;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;
import cn.norvavio.moffice.spreadsheet.ui.CellOperationBar;

/** The cell operation bar's editor button: it opens the cell editor on the book's active cell. */
public class EditSupport {

  public static void init(final Workbook book) {
    CellOperationBar bar = SpreadsheetLayoutManager.cellOperationBar;
    if (bar == null) return;
    bar.itemThree.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        CellRange at = book.getActiveSheet().getActiveCell();
        if (SpreadsheetLayoutManager.keyboardPanelController != null)
          SpreadsheetLayoutManager.keyboardPanelController.editCellAt(at.startRow, at.startColumn);
      }
    });
  }
}
