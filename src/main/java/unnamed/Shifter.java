package unnamed;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Moves cells of a sheet. Whole rows and columns go through POI's shift (formulas, merges and
 * references follow); blocks of cells are moved cell by cell. A negative count deletes: the
 * lines (cells) just before "from" are overwritten by what follows.
 */
final class Shifter {
  private Shifter() { }

  static void shiftRows(Worksheet ws, int from, int n) {
    Sheet s = ws.sheet;
    int last = s.getLastRowNum();
    if (n < 0) {
      for (int r = from + n; r < from; r++) { Row row = s.getRow(r); if (row != null) s.removeRow(row); }
      if (from <= last) s.shiftRows(from, last, n);
    } else if (from <= last) {
      s.shiftRows(from, last, n);
    }
  }

  static void shiftColumns(Worksheet ws, int from, int n) {
    Sheet s = ws.sheet;
    int last = ws.getLastColumn();
    if (n < 0) {
      for (Row row : s) for (int c = from + n; c < from; c++) { Cell cell = row.getCell(c); if (cell != null) row.removeCell(cell); }
      // POI's HSSFRow.shiftCellsLeft writes the row's cell array up to "last" without growing it, as shiftCellsRight
      // does: a shorter .xls row (one made in this session) takes a cell at "last" and gives it back, which grows it
      if (s instanceof org.apache.poi.hssf.usermodel.HSSFSheet) for (Row row : s) if (row.getLastCellNum() <= last) row.removeCell(row.createCell(last));
      if (from <= last) s.shiftColumns(from, last, n);
    } else if (from <= last) {
      s.shiftColumns(from, last, n);
    }
  }

  /** Moves the cells at and below the block (in its columns) down by n (up when n < 0). */
  static void shiftBlockDown(Worksheet ws, CellRange b, int n) {
    int last = ws.getLastRow();
    if (n > 0) {
      for (int r = last; r >= b.startRow; r--) for (int c = b.startColumn; c <= b.endColumn; c++) move(ws, r, c, r + n, c);
    } else {
      for (int r = b.startRow; r <= last; r++) for (int c = b.startColumn; c <= b.endColumn; c++) move(ws, r - n, c, r, c);
    }
  }

  /** Moves the cells at and right of the block (in its rows) right by n (left when n < 0). */
  static void shiftBlockRight(Worksheet ws, CellRange b, int n) {
    int last = ws.getLastColumn();
    if (n > 0) {
      for (int c = last; c >= b.startColumn; c--) for (int r = b.startRow; r <= b.endRow; r++) move(ws, r, c, r, c + n);
    } else {
      for (int c = b.startColumn; c <= last; c++) for (int r = b.startRow; r <= b.endRow; r++) move(ws, r, c - n, r, c);
    }
  }

  private static void move(Worksheet ws, int r0, int c0, int r1, int c1) {
    Cell src = ws.cell(r0, c0);
    Cell dst = ws.cellForWrite(r1, c1);
    FillHelper.copyCell(ws, src, dst);
    if (src != null) src.getRow().removeCell(src);
  }
}
