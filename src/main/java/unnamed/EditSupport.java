package unnamed;

import android.view.View;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;
import cn.norvavio.moffice.spreadsheet.ui.CellOperationBar;

/** The cell operation bar's editor button and the tool bar's edit button: they open the cell editor on the book's active cell. */
public class EditSupport {

  public static void init(final Workbook book) {
    CellOperationBar bar = SpreadsheetLayoutManager.cellOperationBar;
    if (bar == null) return;
    View.OnClickListener edit = new View.OnClickListener() {
      public void onClick(View v) {
        CellRange at = book.getActiveSheet().getActiveCell();
        if (SpreadsheetLayoutManager.keyboardPanelController != null)
          SpreadsheetLayoutManager.keyboardPanelController.editCellAt(at.startRow, at.startColumn);
      }
    };
    bar.itemThree.setOnClickListener(edit);
    if (SpreadsheetLayoutManager.editButton != null) SpreadsheetLayoutManager.editButton.setOnClickListener(edit);
  }
}
