package unnamed;

/** Tells whole-row and whole-column selections apart (headers clicked). */
public final class HeaderStyleUtil {
  private HeaderStyleUtil() { }

  // --- as the shape layers' shape source: the sheet shape chosen on the grid ---
  public static final class ShapeChoice {
    Shape shape;

    public Shape getSelectedShape() { return shape; }

    public Shape shape() { return shape; }
  }

  public final ShapeChoice selection = new ShapeChoice();

  public boolean isShapeSelected() { return selection.shape != null; }

  /** Shapes can be chosen: one is. */
  public boolean isSourceReady() { return isShapeSelected(); }

  public static boolean isRowSelection(CellRange2 r) { return r.topLeft.column == 0 && r.bottomRight.column >= 255; }

  public static boolean isColumnSelection(CellRange2 r) { return r.topLeft.row == 0 && r.bottomRight.row >= 65535; }

  /** The range spans whole rows (all 256 columns). */
  public static boolean isHeaderRow(CellRange r) { return r.startColumn == 0 && r.endColumn >= 255; }

  /** The range spans whole columns (all 65536 rows). */
  public static boolean isHeaderColumn(CellRange r) { return r.startRow == 0 && r.endRow >= 65535; }
}
