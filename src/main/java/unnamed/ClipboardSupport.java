package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;
import cn.norvavio.moffice.spreadsheet.ui.CellOperationBar;

/**
 * The cell operation bar's copy and paste: copy puts the selected cells' text on Android's
 * clipboard as tab-separated rows; paste enters such rows from the active cell on, each cell
 * as the cell input reads typed text, the whole paste one undoable step.
 */
public class ClipboardSupport {

  public static void init(final Workbook book) {
    CellOperationBar bar = SpreadsheetLayoutManager.cellOperationBar;
    if (bar == null) return;
    bar.itemTwo.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) { copy(v.getContext(), book.getActiveSheet()); }
    });
    bar.itemOne.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) { paste(v.getContext(), book); }
    });
  }

  static void copy(Context c, Worksheet sheet) {
    CellRange r = sheet.getSelectedRange();
    StringBuilder sb = new StringBuilder();
    for (int row = r.startRow; row <= r.endRow; row++) {
      for (int col = r.startColumn; col <= r.endColumn; col++) {
        if (col > r.startColumn) sb.append('\t');
        String t = sheet.getCellText(row, col);
        if (t != null) sb.append(t);
      }
      if (row < r.endRow) sb.append('\n');
    }
    ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("cells", sb));
  }

  static void paste(Context c, Workbook book) {
    ClipData clip = ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
    if (clip == null || clip.getItemCount() == 0 || SpreadsheetLayoutManager.keyboardPanelController == null) return;
    CharSequence text = clip.getItemAt(0).coerceToText(c);
    CellRange at = book.getActiveSheet().getActiveCell();
    String[] rows = text.toString().replaceFirst("\r?\n\\z", "").split("\r?\n", -1);
    String[][] cells = new String[rows.length][];
    for (int i = 0; i < rows.length; i++) cells[i] = rows[i].split("\t", -1);
    CellInput.enter(book.getActiveSheet(), at.startRow, at.startColumn, cells);
  }
}
