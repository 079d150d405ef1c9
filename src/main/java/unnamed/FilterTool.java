package unnamed;

import cn.norvavio.moffice.spreadsheet.ui.filter.FilterController;

/** Opens the auto filter's column menu for the active cell's column. */
public class FilterTool {
  public void showOptions() {
    Workbook b = ExcelApp.getInstance().getBooks().getBook(0);
    if (b == null) return;
    AutoFilter f = AutoFilter.of(b.getActiveSheet());
    if (f == null) return;
    FilterController.getInstance().showForColumn(new android.graphics.Rect(), b.getActiveSheet().getSelection().getActiveColumn() - f.getRange().startColumn);
  }
}
