package unnamed;

/** Which cells the keys may move to. */
public final class CellUtil {
  private CellUtil() { }

  /** A cell can be selected unless its sheet is protected with locked cells unselectable and the cell is locked. */
  public static boolean isSelectable(SheetEditor sheet, int row, int column) {
    org.apache.poi.ss.usermodel.Sheet s = sheet.getSheet().getPoiSheet();
    if (!s.getProtect() || !(s instanceof org.apache.poi.xssf.usermodel.XSSFSheet) || !((org.apache.poi.xssf.usermodel.XSSFSheet) s).isSelectLockedCellsLocked()) return true;
    org.apache.poi.ss.usermodel.Row r = s.getRow(row);
    org.apache.poi.ss.usermodel.Cell c = r == null ? null : r.getCell(column);
    org.apache.poi.ss.usermodel.CellStyle st = c != null ? c.getCellStyle() : r != null && r.getRowStyle() != null ? r.getRowStyle() : s.getColumnStyle(column);
    return st != null && !st.getLocked();
  }
}
