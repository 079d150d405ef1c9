/*
 * Sorts the rows of a sheet range in place by the values in one column. sort first widens a
 * one-row or one-column selection and refuses ranges that touch merged regions. It then copies
 * each row's values and formulas into arrays and sorts those arrays. Last, it writes each sorted
 * row back to its new place, moving formulas by the distance the row travelled. value turns a cell
 * into the Double, String, Boolean or Byte that the comparator and the write-back understand.
 */
package unnamed;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts the rows of the selection by the active cell's column: numbers before text, text by
 * Chinese stroke count then code point (StrokeStrComparator), blanks last. Merged cells in the
 * range stop it (MergedCellException, or PartialRangeException when the range cuts one).
 */
public class Sorter {
  private final Worksheet ws;

  Sorter(Worksheet ws) { this.ws = ws; }

  public void sort(boolean ascending) {
    CellRange r = ws.getSelectedRange();
    // A one-row selection widens to every row from 0 to the last row, in the same columns.
    if (r.height() == 1) r = new CellRange(0, r.startColumn, ws.getLastRow(), r.endColumn);
    // A one-column selection widens to columns 0 through the last column, but only when the sheet
    // has more than one column.
    if (r.width() == 1 && ws.getLastColumn() > 0 && r.startColumn == r.endColumn) r = new CellRange(r.startRow, 0, r.endRow, ws.getLastColumn());
    // This is the sort column's offset inside the range; for example, active column 3 in a range
    // starting at column 1 gives key 2.
    final int key = ws.getSelection().getActiveColumn() - r.startColumn;
    Sheet sh = ws.sheet;
    // The first merged region that touches the range ends the sort before any cell is changed.
    for (org.apache.poi.ss.util.CellRangeAddress m : sh.getMergedRegions()) {
      if (!m.intersects(new org.apache.poi.ss.util.CellRangeAddress(r.startRow, r.endRow, r.startColumn, r.endColumn))) continue;
      boolean inside = m.getFirstRow() >= r.startRow && m.getLastRow() <= r.endRow && m.getFirstColumn() >= r.startColumn && m.getLastColumn() <= r.endColumn;
      throw inside ? new MergedCellException() : new PartialRangeException();
    }
    List<Object[]> rows = new ArrayList<Object[]>();
    List<String[]> formulas = new ArrayList<String[]>(); // each row's formulas, by the row's place in the range
    // Keys are compared by identity, so each values array finds its own original place even when
    // two rows hold equal values.
    java.util.Map<Object[], Integer> from = new java.util.IdentityHashMap<Object[], Integer>(); // each row's values -> that place
    for (int i = r.startRow; i <= r.endRow; i++) {
      Object[] vals = new Object[r.width()];
      String[] fs = new String[vals.length];
      for (int j = 0; j < vals.length; j++) {
        Cell c = ws.cell(i, r.startColumn + j);
        vals[j] = value(c);
        if (c != null && c.getCellType() == CellType.FORMULA) fs[j] = c.getCellFormula();
      }
      from.put(vals, rows.size());
      rows.add(vals);
      formulas.add(fs);
    }
    final org.apache.poi.hssf.usermodel.sort.StrokeStrComparator strokes = org.apache.poi.hssf.usermodel.sort.StrokeStrComparator.getInstance();
    Comparator<Object[]> cmp = new Comparator<Object[]>() {
      public int compare(Object[] a, Object[] b) {
        Object x = key < a.length ? a[key] : null, y = key < b.length ? b[key] : null;
        // Blank keys go after everything else, and two blanks are equal.
        if (x == null || y == null) return x == null ? (y == null ? 0 : 1) : -1;
        if (x instanceof Double && y instanceof Double) return Double.compare((Double) x, (Double) y);
        if (x instanceof Double) return -1;
        if (y instanceof Double) return 1;
        // Non-numeric keys (text, Boolean, error byte) are compared as strings.
        return strokes.compare(x.toString(), y.toString());
      }
    };
    List<Object[]> sorted = new ArrayList<Object[]>(rows);
    // Collections.sort is stable, so rows with equal keys keep their original order in ascending
    // sorts.
    Collections.sort(sorted, cmp);
    // Descending reverses only the non-blank rows so that blanks stay last; keys 2, blank, 5 sort
    // to 2, 5, blank ascending and to 5, 2, blank descending.
    if (!ascending) {
      List<Object[]> nonBlank = new ArrayList<Object[]>(), blank = new ArrayList<Object[]>();
      for (Object[] o : sorted) (key < o.length && o[key] != null ? nonBlank : blank).add(o);
      Collections.reverse(nonBlank);
      sorted = nonBlank;
      sorted.addAll(blank);
    }
    for (int i = 0; i < sorted.size(); i++) {
      Object[] vals = sorted.get(i);
      // src is the row's original place in the range, which indexes its saved formulas.
      int src = from.get(vals);
      for (int j = 0; j < vals.length; j++) {
        Cell c = ws.cell(r.startRow + i, r.startColumn + j);
        String formula = formulas.get(src)[j];
        if (vals[j] == null && formula == null) { if (c != null) c.getRow().removeCell(c); continue; } // a blank makes no row (a column's 65536)
        if (c == null) c = ws.cellForWrite(r.startRow + i, r.startColumn + j);
        // The shift is the row's move in rows; a row going from place 4 to place 1 shifts its
        // references by -3.
        if (formula != null) c.setCellFormula(Formulas.shift(ws, formula, i - src, 0)); // moves with its row, as a copy does; the value below is its result
        else if (c.getCellType() == CellType.FORMULA) c.setBlank(); // the sorted value, not a formula's result (removeFormula left an .xls sheet's formula record)
        if (vals[j] instanceof Double) c.setCellValue((Double) vals[j]);
        else if (vals[j] instanceof Boolean) c.setCellValue((Boolean) vals[j]);
        else if (vals[j] instanceof Byte) c.setCellErrorValue((Byte) vals[j]);
        else if (vals[j] != null) c.setCellValue(vals[j].toString());
      }
    }
    // This runs once, after all rows are written.
    ws.setModified(true);
  }

  /**
   * For a formula, the cached result type is used and the value comes from the worksheet's own
   * number or text. Blank and other types give null, which sorts last.
   */
  private Object value(Cell c) {
    if (c == null) return null;
    CellType t = c.getCellType() == CellType.FORMULA ? c.getCachedFormulaResultType() : c.getCellType();
    switch (t) {
      case NUMERIC: return c.getCellType() == CellType.FORMULA ? ws.getNumber(c.getRowIndex(), c.getColumnIndex()) : c.getNumericCellValue();
      case STRING: return c.getCellType() == CellType.FORMULA ? ws.getCellText(c.getRowIndex(), c.getColumnIndex()) : c.getStringCellValue();
      case BOOLEAN: return c.getBooleanCellValue();
      case ERROR: return c.getErrorCellValue();
      default: return null;
    }
  }
}
