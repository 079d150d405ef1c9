package unnamed;

/**
 * The cells a sheet shape covers: its first and last row and column, and the offsets of its
 * corners inside those cells, either in points (xlsx) or as fractions of the cell (xls).
 */
public final class ShapeAnchor {
  final int firstRow, firstColumn, lastRow, lastColumn;
  final float dx1, dy1, dx2, dy2;
  final boolean fractional;

  ShapeAnchor(int firstColumn, int firstRow, int lastColumn, int lastRow, float dx1, float dy1, float dx2, float dy2, boolean fractional) {
    this.firstColumn = firstColumn;
    this.firstRow = firstRow;
    this.lastColumn = lastColumn;
    this.lastRow = lastRow;
    this.dx1 = dx1;
    this.dy1 = dy1;
    this.dx2 = dx2;
    this.dy2 = dy2;
    this.fractional = fractional;
  }

  /** From POI's anchor: xlsx offsets are EMU (12700 to a point), xls ones 1/1024 of a column, 1/256 of a row. */
  static ShapeAnchor of(org.apache.poi.ss.usermodel.ClientAnchor a) {
    if (a instanceof org.apache.poi.hssf.usermodel.HSSFClientAnchor) {
      return new ShapeAnchor(a.getCol1(), a.getRow1(), a.getCol2(), a.getRow2(),
          a.getDx1() / 1024f, a.getDy1() / 256f, a.getDx2() / 1024f, a.getDy2() / 256f, true);
    }
    return new ShapeAnchor(a.getCol1(), a.getRow1(), a.getCol2(), a.getRow2(),
        a.getDx1() / 12700f, a.getDy1() / 12700f, a.getDx2() / 12700f, a.getDy2() / 12700f, false);
  }

  public int getFirstRow() { return firstRow; }

  public int getLastRow() { return lastRow; }

  public int getFirstColumn() { return firstColumn; }

  public int getLastColumn() { return lastColumn; }
}
