package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

/**
 * The span over a cell reference typed or picked in the formula bar: the range it names, on
 * which sheet, and its text. activeSpan is the reference that picking a range would replace.
 */
public class ReferenceSpan extends SelectableSpan {
  public static ReferenceSpan activeSpan;
  public final CellRange range;
  public final int sheetIndex;
  public final boolean hasSheet;
  public final String text;
  public final String refText;

  /** text is the whole span ("Sheet2!A1"), refText the part after the sheet name. */
  public ReferenceSpan(CellRange range, int sheetIndex, boolean hasSheet, String text, String refText) {
    this.range = new CellRange(range);
    this.sheetIndex = sheetIndex;
    this.hasSheet = hasSheet;
    this.text = text;
    this.refText = refText;
  }

  public ReferenceSpan(CellRange range, int sheetIndex, boolean hasSheet, String text) {
    this(range, sheetIndex, hasSheet, text, text);
  }

  /** "A1:B2", or with withSheet "Sheet2!A1:B2" (names other than letters, digits and _ quoted). */
  public static String formatReference(CellRange range, int sheetIndex, boolean withSheet) {
    String ref = range.toString();
    Workbook book = ExcelApp.getInstance().getBooks().getBook(0);
    if (!withSheet || book == null || sheetIndex < 0 || sheetIndex >= book.getSheetCount()) return ref;
    String name = book.getSheet(sheetIndex).name();
    if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) name = "'" + name.replace("'", "''") + "'";
    return name + "!" + ref;
  }

  /** Selects (or clears) the span; active makes it the span a picked range replaces. */
  public void markSelected(boolean selected, EditText edit, boolean active) {
    setSelected(selected, edit);
    if (selected && active) activeSpan = this;
    else if (!selected && activeSpan == this) activeSpan = null;
  }

  /** Marks the span and selects its text in the box, the cursor shown or not. */
  public void select(boolean selected, EditText edit, boolean cursorVisible) {
    markSelected(selected, edit, true);
    Editable t = edit.getText();
    int start = t.getSpanStart(this);
    if (selected && start >= 0) Selection.setSelection(t, start, t.getSpanEnd(this));
    edit.setCursorVisible(cursorVisible);
  }
}
