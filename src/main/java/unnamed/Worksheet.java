package unnamed;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.PaneInformation;

import cn.norvavio.moffice.spreadsheet.CellInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One sheet of a Workbook, backed by an Apache POI sheet: cell text as shown (formats applied,
 * formulas evaluated), selection, freeze panes, merges, print areas, comments and protection.
 */
public class Worksheet {
  private final Workbook book;
  Sheet sheet;
  private final SheetSelection selection = new SheetSelection();
  private final SearchContext searchContext = new SearchContext(this);
  private final SheetEditor editor;
  private final SheetProtection protection;
  private final List<Object> listeners = new ArrayList<Object>();
  private int batchDepth;

  public Worksheet(Workbook book, Sheet sheet) {
    this.book = book;
    this.sheet = sheet;
    this.editor = sheet instanceof org.apache.poi.xssf.usermodel.XSSFChartSheet ? new ChartSheet(this) : new SheetEditor(this);
    selection.owner = this;
    this.protection = new SheetProtection(this);
  }

  public Sheet getPoiSheet() { return sheet; }

  public Workbook getBook() { return book; }

  public String name() { return sheet.getSheetName(); }

  /** Its position in the workbook. */
  public int getIndex() { return book.poi().getSheetIndex(sheet); }

  /** Renames the sheet; formulas naming it follow (POI rewrites them). */
  public void rename(String name) throws InvalidSheetNameException, SheetNameConflictException {
    try {
      org.apache.poi.ss.util.WorkbookUtil.validateSheetName(name);
    } catch (IllegalArgumentException e) {
      throw new InvalidSheetNameException(e.getMessage());
    }
    for (int i = 0; i < book.getSheetCount(); i++)
      if (book.getSheet(i) != this && book.getSheet(i).name().equalsIgnoreCase(name)) throw new SheetNameConflictException(name);
    book.getTransaction().start();
    book.poi().setSheetName(book.poi().getSheetIndex(sheet), name);
    book.getTransaction().commit();
  }

  /** 0 when the sheet loaded; POI either reads a sheet whole or fails the whole workbook. */
  public int getLoadError() { return 0; }

  public int getLastRow() { return Math.max(0, sheet.getLastRowNum()); }

  public int getLastColumn() {
    int max = 0;
    for (Row r : sheet) max = Math.max(max, r.getLastCellNum() - 1);
    return Math.max(0, max);
  }

  Cell cell(int row, int column) {
    Row r = sheet.getRow(row);
    return r == null ? null : r.getCell(column);
  }

  public Cell cellForWrite(int row, int column) {
    Row r = sheet.getRow(row);
    if (r == null) r = sheet.createRow(row);
    Cell c = r.getCell(column);
    return c == null ? r.createCell(column) : c;
  }

  /** The text a reader sees in the cell: formatted value, formula result for formulas. */
  public String getCellText(int row, int column) {
    Cell c = cell(row, column);
    if (c == null) return "";
    try {
      return new DataFormatter().formatCellValue(c, book.evaluator());
    } catch (RuntimeException e) {
      return c.getCellType() == CellType.FORMULA ? "#" + c.getCellFormula() : "";
    }
  }

  public String getFormula(int row, int column) {
    Cell c = cell(row, column);
    return c != null && c.getCellType() == CellType.FORMULA ? c.getCellFormula() : null;
  }

  /** 0 blank, 1 number (dates too), 2 text, 3 boolean, 4 error; formulas by their result. */
  public int getCellType(int row, int column) {
    Cell c = cell(row, column);
    if (c == null) return 0;
    CellType t;
    try {
      t = c.getCellType() == CellType.FORMULA ? book.evaluator().evaluateFormulaCell(c) : c.getCellType();
    } catch (RuntimeException e) {
      t = CellType.ERROR; // a formula POI can't compute (DATEDIF, CELL, N): shown as getCellText's "#" text; it threw while the grid drew it
    }
    switch (t) {
      case NUMERIC: return 1;
      case STRING: return 2;
      case BOOLEAN: return 3;
      case ERROR: return 4;
      default: return 0;
    }
  }

  /** The numeric value of a number cell (formula results included), NaN otherwise. */
  public double getNumber(int row, int column) {
    if (getCellType(row, column) != 1) return Double.NaN;
    Cell c = cell(row, column);
    return c.getCellType() == CellType.FORMULA ? book.evaluator().evaluate(c).getNumberValue() : c.getNumericCellValue();
  }

  public CellInfo getCellInfo(int row, int column) { return new CellInfo(this, row, column); }

  public CellInfo getCellStyle(int row, int column) { return getCellInfo(row, column); }

  public void applyStyle(Object ranges, CellInfo info, StyleMask mask) {
    List<CellRange> list = new ArrayList<CellRange>();
    if (ranges instanceof CellRange) list.add((CellRange) ranges);
    else if (ranges instanceof List) for (Object o : (List<?>) ranges) list.add((CellRange) o);
    for (CellRange r : list)
      for (int i = r.startRow; i <= r.endRow; i++)
        for (int j = r.startColumn; j <= r.endColumn; j++) if (formats(r, i, j)) info.applyTo(cellForWrite(i, j), mask);
    setModified(true);
  }

  /** Whole rows or columns (a header's) take a format in the cells the sheet holds; their blank rest is left as it was. */
  boolean formats(CellRange r, int row, int column) { return r.height() < 65536 && r.width() < 256 || cell(row, column) != null; }

  public SheetSelection getSelection() { return selection; }

  public CellRange getSelectedRange() { return selection.getRange(); }

  public CellRange getActiveCell() {
    return new CellRange(selection.getActiveRow(), selection.getActiveColumn(), selection.getActiveRow(), selection.getActiveColumn());
  }

  public void select(CellRange range, int row, int column) {
    selection.select(range, row, column);
    sheet.setActiveCell(new org.apache.poi.ss.util.CellAddress(row, column));
  }

  public void select(CellRange range, Object row, Object column) { select(range, ((Number) row).intValue(), ((Number) column).intValue()); }

  public SheetEditor getEditor() { return editor; }

  public SheetProtection getProtection() { return protection; }

  public SearchContext getSearchContext() { return searchContext; }

  public void addListener(Object listener) { if (listener != null && !listeners.contains(listener)) listeners.add(listener); }

  void fireChanged() {
    if (batchDepth > 0) return;
    for (Object l : new ArrayList<Object>(listeners)) if (l instanceof SheetListener) ((SheetListener) l).refresh();
  }

  public void setModified(boolean modified) {
    book.setModified(modified);
    if (modified) fireChanged();
  }

  public void beginBatch() { batchDepth++; }
  public void endBatch() { if (batchDepth > 0) batchDepth--; fireChanged(); }
  public void abortBatch(boolean refresh) { batchDepth = 0; if (refresh) fireChanged(); }
  public void beginUpdate() { beginBatch(); }
  public void endUpdate() { endBatch(); }
  public void abortUpdate(boolean refresh) { abortBatch(refresh); }

  /**
   * Freezes the panes at the cell (endRow, endColumn): the rows above it and the columns left of
   * it stay in place, with (startRow, startColumn) the first cell shown in the frozen part, kept
   * as the top-left cell of the sheet's view (.xlsx sheetView, .xls WINDOW2).
   */
  public void freeze(int startRow, int startColumn, int endRow, int endColumn) {
    if (endRow <= startRow && endColumn <= startColumn) return;
    book.getTransaction().start(); // an undo step of its own: the next Undo took it back with the edit before it
    freeze(sheet, startRow, startColumn, endRow, endColumn);
    book.getTransaction().commit();
    setModified(true);
  }

  /** Freezes a POI sheet so (Save as the other format copies the frozen place with it). */
  static void freeze(Sheet sheet, int startRow, int startColumn, int endRow, int endColumn) {
    sheet.createFreezePane(Math.max(0, endColumn - startColumn), Math.max(0, endRow - startRow), Math.max(endColumn, startColumn), Math.max(endRow, startRow));
    if (sheet instanceof org.apache.poi.xssf.usermodel.XSSFSheet) {
      org.openxmlformats.schemas.spreadsheetml.x2006.main.CTSheetViews v = ((org.apache.poi.xssf.usermodel.XSSFSheet) sheet).getCTWorksheet().getSheetViews();
      v.getSheetViewArray(v.sizeOfSheetViewArray() - 1).setTopLeftCell(new org.apache.poi.ss.util.CellReference(startRow, startColumn).formatAsString());
    } else sheet.showInPane(startRow, startColumn);
  }

  public void unfreeze() {
    book.getTransaction().start();
    sheet.createFreezePane(0, 0);
    book.getTransaction().commit();
    setModified(true);
  }

  public boolean isFrozen() {
    PaneInformation p = sheet.getPaneInformation();
    return p != null && p.isFreezePane() && (p.getVerticalSplitPosition() > 0 || p.getHorizontalSplitPosition() > 0);
  }

  public int frozenRows() {
    PaneInformation p = sheet.getPaneInformation();
    return p != null && p.isFreezePane() ? p.getHorizontalSplitPosition() : 0;
  }

  public int frozenColumns() {
    PaneInformation p = sheet.getPaneInformation();
    return p != null && p.isFreezePane() ? p.getVerticalSplitPosition() : 0;
  }

  /** The first frozen row and column: the top-left cell of the sheet's view. */
  public int firstFrozenRow() { return frozenRows() > 0 ? sheet.getTopRow() : 0; }

  public int firstFrozenColumn() { return frozenColumns() > 0 ? sheet.getLeftCol() : 0; }

  public boolean isMerged(CellRange range) {
    for (CellRangeAddress a : sheet.getMergedRegions())
      if (a.getFirstRow() == range.startRow && a.getFirstColumn() == range.startColumn
          && a.getLastRow() == range.endRow && a.getLastColumn() == range.endColumn) return true;
    return false;
  }

  /** mode 1: true when any cell of the range holds a value. */
  public boolean containsData(CellRange range, int mode) {
    for (int i = range.startRow; i <= range.endRow; i++)
      for (int j = range.startColumn; j <= range.endColumn; j++)
        if (getCellType(i, j) != 0) return true;
    return false;
  }

  public boolean canKeepOneRow(CellRange range) { return range.height() > 1; }

  public boolean canKeepOneColumn(CellRange range) { return range.width() > 1; }

  public boolean hasHeaders() { return sheet.isDisplayRowColHeadings(); }

  public Comments getComments() { return new Comments(this); }

  public DefinedNames getDefinedNames() { return new DefinedNames(book); }

  public void getPrintAreas(List<CellRange> out) {
    out.clear();
    String area = book.poi().getPrintArea(book.poi().getSheetIndex(sheet));
    if (area == null) return;
    for (String part : area.split(",")) {
      String ref = part.contains("!") ? part.substring(part.indexOf('!') + 1) : part;
      CellRangeAddress a = CellRangeAddress.valueOf(ref.replace("$", ""));
      out.add(new CellRange(a.getFirstRow(), a.getFirstColumn(), a.getLastRow(), a.getLastColumn()));
    }
  }

  public void setPrintAreas(List<CellRange> areas) {
    int idx = book.poi().getSheetIndex(sheet);
    if (areas == null || areas.isEmpty()) { book.poi().removePrintArea(idx); }
    else {
      StringBuilder b = new StringBuilder();
      for (CellRange r : areas) {
        if (b.length() > 0) b.append(',');
        b.append(new CellRangeAddress(r.startRow, r.endRow, r.startColumn, r.endColumn).formatAsString());
      }
      book.poi().setPrintArea(idx, b.toString());
    }
    setModified(true);
  }

  /** 002's print page reads the headers and footers here. */
  public PageSetup getPageSetup() { return new PageSetup(this); }

  public SheetPrintInfo getPrintInfo() { return new SheetPrintInfo(this); }

  /** The sheet's page setup (read before printing so it exists in the file). */
  public PageSetup getPrintSetup() { return new PageSetup(this); }

  public PrintOptions getPrintOptions() { return new PrintOptions(this); }

  public SheetProperties getSheetProperties() { return new SheetProperties(this); }

  public Restrictions getRestrictions() { return new Restrictions(this); }

  public Table getTable() { return new Table(this); }

  public CellStyle styleAt(int row, int column) {
    Cell c = cell(row, column);
    return c == null ? null : c.getCellStyle();
  }

  public Comment commentAt(int row, int column) {
    Cell c = cell(row, column);
    return c == null ? null : c.getCellComment();
  }

  /** The sheet's position in its workbook. */
  public int getId() { return book.poi().getSheetIndex(sheet); }
}
