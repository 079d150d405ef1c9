package unnamed;

import org.apache.poi.ss.usermodel.Cell;

/** Fill commands on the selection, and the cell copy they use. */
public class FillHelper {
  /**
   * Fills the active sheet's selection in the direction (no series: a plain copy); a selection one row (column)
   * deep takes the row above it (the column left of it, the row below, the column right), as the fill popup expects.
   */
  public static void fill(Worksheet ws, Fill.Direction d) {
    CellRange r = ws.getSelectedRange();
    boolean row = r.height() == 1, col = r.width() == 1;
    Fill.fill(ws, new CellRange(r.startRow - (row && d == Fill.Direction.DOWN ? 1 : 0), r.startColumn - (col && d == Fill.Direction.RITGHT ? 1 : 0),
        r.endRow + (row && d == Fill.Direction.UP ? 1 : 0), r.endColumn + (col && d == Fill.Direction.LEFT ? 1 : 0)), d, false);
  }

  /** Copies value and style; a formula's relative references move with the copy. */
  static void copyCell(Worksheet ws, Cell src, Cell dst) {
    if (src == null) { dst.setBlank(); return; }
    dst.setCellStyle(src.getCellStyle());
    switch (src.getCellType()) {
      case NUMERIC: dst.setCellValue(src.getNumericCellValue()); break;
      case STRING: dst.setCellValue(src.getStringCellValue()); break;
      case BOOLEAN: dst.setCellValue(src.getBooleanCellValue()); break;
      case FORMULA: dst.setCellFormula(Formulas.shift(ws, src.getCellFormula(), dst.getRowIndex() - src.getRowIndex(), dst.getColumnIndex() - src.getColumnIndex())); break;
      default: dst.setBlank();
    }
  }
}
