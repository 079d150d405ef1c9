package unnamed;

import org.apache.poi.ss.util.CellRangeAddress;

/** What protection and merges allow on a cell or block of the sheet. */
public class FormulaRefUtil {
  /** A cell can be edited unless it lies inside a merged block without being its top-left cell. */
  public static boolean isEditable(Worksheet ws, int row, int column) {
    for (CellRangeAddress a : ws.sheet.getMergedRegions())
      if (a.isInRange(row, column) && (a.getFirstRow() != row || a.getFirstColumn() != column)) return false;
    return true;
  }

  private static boolean unprotected(Worksheet ws) { return !ws.getProtection().enabled; }

  public static boolean canAddBorders(Worksheet ws, CellRange r) { return unprotected(ws); }

  public static boolean canDeleteBorders(Worksheet ws, CellRange r) { return unprotected(ws); }

  /** Inside horizontal lines need at least two rows. */
  public static boolean canInsertHorizontal(Worksheet ws, CellRange r) { return unprotected(ws) && r.height() > 1; }

  public static boolean canInsertHyperlink(Worksheet ws, CellRange r) {
    return unprotected(ws) && isEditable(ws, r.startRow, r.startColumn);
  }

  public static boolean canInsertHyperlink(Worksheet ws, Object r) { return canInsertHyperlink(ws, (CellRange) r); }
}
