package unnamed;

import android.view.inputmethod.BaseInputConnection;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;
import cn.norvavio.moffice.spreadsheet.view.FormulaInputController;
import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;

/** Text typed on the grid without the formula bar: committed text replaces the active cell, where the edit button may edit. */
public class SheetInputConnection extends BaseInputConnection {
  public SheetInputConnection(GridSurfaceView view, boolean fullEditor) { super(view, fullEditor); }

  @Override
  public boolean commitText(CharSequence text, int newCursorPosition) {
    FormulaInputController c = SpreadsheetLayoutManager.keyboardPanelController;
    if (c == null || !c.beginFormulaEdit(text.toString(), false)) return false;
    return c.commitAndRunSwitch(null);
  }
}
