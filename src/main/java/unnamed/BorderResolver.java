package unnamed;

/** The rules for the edge two touching cells share; the grid's cell layers carry it in their pass state. */
public final class BorderResolver {
  /** The style of the cell, or null when it has none. */
  public CellStyleInfo resolve(SheetDocument document, int row, int column) {
    org.apache.poi.ss.usermodel.CellStyle s = document.getWorksheet().styleAt(row, column);
    return s == null ? null : new CellStyleInfo(s, document.getWorksheet());
  }
}
