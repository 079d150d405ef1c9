package unnamed;

import android.view.inputmethod.BaseInputConnection;

import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;

/** Text typed on the grid without the formula bar: committed text replaces the active cell. */
public class SheetInputConnection extends BaseInputConnection {
  public SheetInputConnection(GridSurfaceView view, boolean fullEditor) { super(view, fullEditor); }

  @Override
  public boolean commitText(CharSequence text, int newCursorPosition) {
    Workbook b = ExcelApp.getInstance().getBooks().getBook(0);
    if (b == null) return false;
    SheetSelection s = b.getActiveSheet().getSelection();
    new CellInput().onCellInput(s.getActiveRow(), s.getActiveColumn(), b.getActiveSheetIndex(), text.toString(), null);
    return true;
  }
}
