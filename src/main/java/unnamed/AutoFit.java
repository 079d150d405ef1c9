/*
 * Resizes columns through POI's autoSizeColumn or rows through RowHeightUpdater, then sets the
 * layout's dirty flag when a layout is given.
 */
package unnamed;

import cn.norvavio.moffice.spreadsheet.view.GridLayout;

/** Widens columns (or heightens rows) of a range so its shown texts fit; the grid then re-measures. */
public class AutoFit {
  public static void fitWidth(GridLayout layout, Worksheet sheet, CellRange range, boolean shrink) {
    // Stops at column 255 even when the range reaches further.
    for (int c = range.startColumn; c <= range.endColumn && c <= 255; c++) {
      int before = sheet.sheet.getColumnWidth(c);
      sheet.sheet.autoSizeColumn(c);
      // Without shrink, a column that autoSizeColumn made narrower gets its old width back, so
      // widths only grow.
      if (!shrink && sheet.sheet.getColumnWidth(c) < before) sheet.sheet.setColumnWidth(c, before);
    }
    if (layout != null) layout.dirty = true;
  }

  public static void fitWidth(GridLayout layout, Worksheet sheet, Object range, boolean shrink) {
    fitWidth(layout, sheet, (CellRange) range, shrink);
  }

  public static void fitHeight(GridLayout layout, Worksheet sheet, CellRange range, boolean shrink) {
    java.util.List<CellRange> l = new java.util.ArrayList<CellRange>();
    l.add(range);
    RowHeightUpdater.update(null, sheet, l, false);
    if (layout != null) layout.dirty = true;
  }
}
