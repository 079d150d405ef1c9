package unnamed;

import android.view.inputmethod.BaseInputConnection;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;
import cn.norvavio.moffice.spreadsheet.view.FormulaInputController;
import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;

/**
 * Text typed on the grid without the formula bar: the first key opens the bar on the active cell, where the edit button
 * may edit, with that text in place of the cell's; the keys after it go to the bar, whose OK enters it.
 */
public class SheetInputConnection extends BaseInputConnection {
  public SheetInputConnection(GridSurfaceView view, boolean fullEditor) { super(view, fullEditor); }

  @Override
  public boolean commitText(CharSequence text, int newCursorPosition) {
    FormulaInputController c = SpreadsheetLayoutManager.keyboardPanelController;
    return c != null && c.beginFormulaEdit(text.toString(), false);
  }
}
