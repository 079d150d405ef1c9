package unnamed;

/** Tells whole-row and whole-column selections apart (headers clicked). */
public final class HeaderStyleUtil {
  private HeaderStyleUtil() { }

  /** The range spans whole rows (all 256 columns). */
  public static boolean isHeaderRow(CellRange r) { return r.startColumn == 0 && r.endColumn >= 255; }

  /** The range spans whole columns (all 65536 rows). */
  public static boolean isHeaderColumn(CellRange r) { return r.startRow == 0 && r.endRow >= 65535; }
}
