package unnamed;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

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
    for (CellRangeAddress m : s.getMergedRegions()) last = Math.max(last, m.getLastRow()); // POI moves only merges within the rows shifted
    if (n < 0) {
      for (int r = from + n; r < from; r++) {
        Row row = s.getRow(r);
        if (row == null) continue;
        for (Cell cell : row) { cell.removeCellComment(); cell.removeHyperlink(); } // POI's removeRow leaves them to the row moving in
        s.removeRow(row);
      }
      if (from <= last) s.shiftRows(from, last, n);
    } else if (from <= last) {
      s.shiftRows(from, last, n);
    }
    if (from <= last) shiftCharts(ws, org.apache.poi.ss.formula.FormulaShifter.createForRowShift(s.getWorkbook().getSheetIndex(s), s.getSheetName(), from, last, n, org.apache.poi.ss.SpreadsheetVersion.EXCEL2007));
  }

  static void shiftColumns(Worksheet ws, int from, int n) {
    Sheet s = ws.sheet;
    int last = ws.getLastColumn();
    for (CellRangeAddress m : s.getMergedRegions()) last = Math.max(last, m.getLastColumn()); // POI moves only merges within the columns shifted
    if (n < 0) {
      for (Row row : s) for (int c = from + n; c < from; c++) { Cell cell = row.getCell(c); if (cell != null) { cell.removeCellComment(); cell.removeHyperlink(); row.removeCell(cell); } }
      // POI's HSSFRow.shiftCellsLeft writes the row's cell array up to "last" without growing it, as shiftCellsRight
      // does: a shorter .xls row (one made in this session) takes a cell at "last" and gives it back, which grows it
      if (s instanceof org.apache.poi.hssf.usermodel.HSSFSheet) for (Row row : s) if (row.getLastCellNum() <= last) row.removeCell(row.createCell(last));
      if (from <= last) s.shiftColumns(from, last, n);
    } else if (from <= last) {
      s.shiftColumns(from, last, n);
    }
    if (from <= last) shiftCharts(ws, org.apache.poi.ss.formula.FormulaShifter.createForColumnShift(s.getWorkbook().getSheetIndex(s), s.getSheetName(), from, last, n, org.apache.poi.ss.SpreadsheetVersion.EXCEL2007));
    if (s instanceof org.apache.poi.hssf.usermodel.HSSFSheet && from <= last) { // POI's HSSFSheet.shiftColumns moves the cells only
      new org.apache.poi.hssf.usermodel.helpers.HSSFColumnShifter((org.apache.poi.hssf.usermodel.HSSFSheet) s).shiftMergedRegions(from, last, n);
      for (Comment c : s.getCellComments().values()) if (c.getColumn() >= from) c.setColumn(c.getColumn() + n);
      for (Hyperlink h : s.getHyperlinkList()) if (h.getFirstColumn() >= from) { h.setFirstColumn(h.getFirstColumn() + n); h.setLastColumn(h.getLastColumn() + n); }
      // POI's HSSFRow.moveCell leaves each moved cell's record at its old place in the sheet's cell table, so a later
      // removal (Delete columns after Insert columns) took another cell's record out, and the saved file and the undo
      // step held the wrong cells: each cell of the shifted columns is made again at its place, the emptied ones let go
      org.apache.poi.ss.usermodel.CellCopyPolicy keep = new org.apache.poi.ss.usermodel.CellCopyPolicy.Builder().copyHyperlink(false).build();
      for (Row row : s) for (int c = Math.min(from, from + n); c <= last + Math.max(n, 0); c++) {
        Cell old = row.getCell(c), fresh = row.createCell(c);
        if (old != null) org.apache.poi.ss.util.CellUtil.copyCell(old, fresh, keep, new org.apache.poi.ss.usermodel.CellCopyContext()); else row.removeCell(fresh);
      }
    }
  }

  /** POI's shift moves the formulas and names but not the charts' series ranges (c:f): they are moved here the same way, and the sheets' charts read again. */
  private static void shiftCharts(Worksheet ws, org.apache.poi.ss.formula.FormulaShifter shifter) {
    if (!(ws.sheet.getWorkbook() instanceof org.apache.poi.xssf.usermodel.XSSFWorkbook)) return;
    org.apache.poi.xssf.usermodel.XSSFWorkbook wb = (org.apache.poi.xssf.usermodel.XSSFWorkbook) ws.sheet.getWorkbook();
    org.apache.poi.xssf.usermodel.XSSFEvaluationWorkbook fpb = org.apache.poi.xssf.usermodel.XSSFEvaluationWorkbook.create(wb);
    for (int i = 0; i < wb.getNumberOfSheets(); i++) {
      org.apache.poi.xssf.usermodel.XSSFDrawing d = wb.getSheetAt(i).getDrawingPatriarch();
      if (d != null) for (org.apache.poi.xssf.usermodel.XSSFChart c : d.getCharts())
        for (org.apache.xmlbeans.XmlObject f : c.getCTChartSpace().selectPath("declare namespace c='http://schemas.openxmlformats.org/drawingml/2006/chart' .//c:f")) {
          org.apache.poi.ss.formula.ptg.Ptg[] ptgs = org.apache.poi.ss.formula.FormulaParser.parse(((org.apache.xmlbeans.SimpleValue) f).getStringValue(), fpb, org.apache.poi.ss.formula.FormulaType.NAMEDRANGE, i, -1);
          if (shifter.adjustFormula(ptgs, i)) ((org.apache.xmlbeans.SimpleValue) f).setStringValue(org.apache.poi.ss.formula.FormulaRenderer.toFormulaString(fpb, ptgs));
        }
      ws.getBook().getSheet(i).getEditor().sheetInfo = null;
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
