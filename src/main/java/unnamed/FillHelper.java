package unnamed;

import org.apache.poi.ss.usermodel.Cell;

/** Fill commands on the selection, and the cell copy they use. */
public class FillHelper {
  /** Fills the active sheet's selection in the direction (no series: a plain copy). */
  public static void fill(Worksheet ws, Fill.Direction d) { Fill.fill(ws, ws.getSelectedRange(), d, false); }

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
