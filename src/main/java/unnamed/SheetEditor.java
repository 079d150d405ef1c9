package unnamed;

import org.apache.poi.ss.usermodel.BorderExtent;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellPropertyType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.PropertyTemplate;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Editing commands on one sheet: number formats, decimals, borders, merges, auto filter,
 * clearing rows/columns of a block. Each call changes the POI sheet at once; the callers wrap
 * them in the workbook's transaction for undo.
 */
public class SheetEditor {
  /** Number format codes the toolbar uses. */
  public static final int FORMAT_GENERAL = 0, FORMAT_DATE = 3, FORMAT_CURRENCY = 4, FORMAT_PERCENT = 5;
  private final Worksheet ws;

  SheetEditor(Worksheet ws) { this.ws = ws; }

  private Sheet sheet() { return ws.sheet; }

  private static CellRangeAddress address(CellRange r) {
    return new CellRangeAddress(r.startRow, r.endRow, r.startColumn, r.endColumn);
  }

  static String formatPattern(int code) {
    switch (code) {
      case FORMAT_DATE: return "yyyy-mm-dd";
      case FORMAT_CURRENCY: return "\"\u00a5\"#,##0.00";
      case FORMAT_PERCENT: return "0.00%";
      default: return "General";
    }
  }

  private void setFormatString(Cell c, String pattern) {
    org.apache.poi.ss.util.CellUtil.setCellStyleProperty(c, CellPropertyType.DATA_FORMAT, sheet().getWorkbook().createDataFormat().getFormat(pattern));
  }

  public void setNumberFormat(CellRange range, int code) {
    String p = formatPattern(code);
    for (int i = range.startRow; i <= range.endRow; i++)
      for (int j = range.startColumn; j <= range.endColumn; j++) if (ws.formats(range, i, j)) setFormatString(ws.cellForWrite(i, j), p);
    ws.setModified(true);
  }

  /** Adds (delta > 0) or removes one decimal place on the selection's number formats. */
  public void changeDecimals(int delta) {
    CellRange range = ws.getSelectedRange();
    for (int i = range.startRow; i <= range.endRow; i++)
      for (int j = range.startColumn; j <= range.endColumn; j++) {
        Cell c = ws.cell(i, j);
        if (c == null) continue;
        String f = c.getCellStyle().getDataFormatString();
        setFormatString(c, NumberFormats.changeDecimals(f, delta, ws.getNumber(i, j)));
      }
    ws.setModified(true);
  }

  /**
   * Edge codes: 0 left, 1 right, 2 top, 3 bottom, 4 inside horizontal, 5 inside vertical,
   * 6 and 7 the diagonals (not drawn by POI's template, so cleared only), 8 all borders.
   * style is POI's border style code (0 none, 1 thin, 5 thick).
   */
  public void setBorder(CellRange range, int edge, short style, int color) {
    BorderExtent ext;
    switch (edge) {
      case 0: ext = BorderExtent.LEFT; break;
      case 1: ext = BorderExtent.RIGHT; break;
      case 2: ext = BorderExtent.TOP; break;
      case 3: ext = BorderExtent.BOTTOM; break;
      case 4: ext = BorderExtent.INSIDE_HORIZONTAL; break;
      case 5: ext = BorderExtent.INSIDE_VERTICAL; break;
      case 8: ext = BorderExtent.ALL; break;
      default: return;
    }
    drawBorders(range, BorderStyle.valueOf(style), ext);
    ws.setModified(true);
  }

  private static final CellPropertyType[] EDGES = { CellPropertyType.BORDER_TOP, CellPropertyType.BORDER_BOTTOM, CellPropertyType.BORDER_LEFT, CellPropertyType.BORDER_RIGHT };

  /**
   * Gives the range the border on the edges that ext names, as POI's PropertyTemplate draws them (NONE also clears the
   * shared edge of the cell beside), in whole rows or columns (a header's) only in the cells the sheet holds
   * (Worksheet.formats): the template's applyBorders made each of a column's 65536 cells.
   */
  private void drawBorders(CellRange range, BorderStyle style, BorderExtent ext) {
    PropertyTemplate t = new PropertyTemplate();
    t.drawBorders(address(range), BorderStyle.THIN, ext); // the edges drawn (drawn NONE, they would read as none drawn)
    org.apache.poi.ss.SpreadsheetVersion v = sheet().getWorkbook().getSpreadsheetVersion();
    for (int i = Math.max(0, range.startRow - 1); i <= Math.min(range.endRow + 1, v.getLastRowIndex()); i++)
      for (int j = Math.max(0, range.startColumn - 1); j <= Math.min(range.endColumn + 1, v.getLastColumnIndex()); j++) {
        Map<CellPropertyType, Object> p = new EnumMap<CellPropertyType, Object>(CellPropertyType.class);
        for (int e = 0; e < 4; e++)
          if (t.getBorderStyle(i, j, EDGES[e]) != BorderStyle.NONE || style == BorderStyle.NONE
              && t.getBorderStyle(i + (e == 0 ? -1 : e == 1 ? 1 : 0), j + (e == 2 ? -1 : e == 3 ? 1 : 0), EDGES[e ^ 1]) != BorderStyle.NONE) p.put(EDGES[e], style);
        if (!p.isEmpty() && ws.formats(range, i, j)) org.apache.poi.ss.util.CellUtil.setCellStylePropertiesEnum(ws.cellForWrite(i, j), p);
      }
  }

  public void addBorders(CellRange range) { setBorder(range, 8, (short) 1, 0); }

  public void deleteBorders(CellRange range) {
    drawBorders(range, BorderStyle.NONE, BorderExtent.ALL);
    ws.setModified(true);
  }

  public void insertHorizontal(CellRange range) { setBorder(range, 4, (short) 1, 0); }

  /** Clears every row of the block but the first. */
  public void keepOneRow(CellRange range) {
    for (int i = range.startRow + 1; i <= range.endRow; i++)
      for (int j = range.startColumn; j <= range.endColumn; j++) clear(i, j);
    ws.setModified(true);
  }

  /** Clears every column of the block but the first. */
  public void keepOneColumn(CellRange range) {
    for (int i = range.startRow; i <= range.endRow; i++)
      for (int j = range.startColumn + 1; j <= range.endColumn; j++) clear(i, j);
    ws.setModified(true);
  }

  private void clear(int r, int c) {
    Row row = sheet().getRow(r);
    if (row != null && row.getCell(c) != null) row.removeCell(row.getCell(c));
  }

  /** Merges the block, keeping only its upper-left value; the merges it overlaps are undone first (the merge command expects no MergedCellException). */
  public void merge(CellRange range) {
    CellRangeAddress a = address(range);
    unmerge(range);
    for (int i = range.startRow; i <= range.endRow; i++)
      for (int j = range.startColumn; j <= range.endColumn; j++)
        if ((i != range.startRow || j != range.startColumn) && sheet().getRow(i) != null && sheet().getRow(i).getCell(j) != null) sheet().getRow(i).getCell(j).setBlank();
    sheet().addMergedRegion(a);
    ws.setModified(true);
  }

  /** Removes every merge that overlaps the block. */
  public void unmerge(CellRange range) {
    CellRangeAddress a = address(range);
    List<CellRangeAddress> l = sheet().getMergedRegions();
    for (int i = l.size() - 1; i >= 0; i--) if (l.get(i).intersects(a)) sheet().removeMergedRegion(i);
    ws.setModified(true);
  }

  public boolean hasAutoFilter() { return AutoFilter.of(ws) != null; }

  /** Turns the filter on for the current region of the selection (or the used range). */
  public void addAutoFilter() {
    CellRange r = ws.getSelectedRange();
    if (r.height() == 1) r = new CellRange(r.startRow, r.startColumn, Math.max(r.startRow + 1, ws.getLastRow()), Math.max(r.endColumn, ws.getLastColumn()));
    ws.getBook().getTransaction().start(); // an undo step of its own: the next Undo took it back with the edit before it
    AutoFilter.set(ws, r);
    ws.getBook().getTransaction().commit();
    ws.setModified(true);
  }

  public void removeAutoFilter() {
    ws.getBook().getTransaction().start();
    AutoFilter.remove(ws);
    ws.getBook().getTransaction().commit();
    ws.setModified(true);
  }

  public Sorter getSorter() { return new Sorter(ws); }

  // --- sheet tabs (SheetTabsController) ---
  /** 65 is the tab colour that means none (what the no-fill button stores). */
  static final int NO_TAB_COLOR = 65;
  /** Tab colour of an .xls sheet, which POI cannot store: kept for the session only. */
  private int xlsTabColor = NO_TAB_COLOR;

  public String name() { return ws.name(); }

  public void rename(String name) throws InvalidSheetNameException, SheetNameConflictException { ws.rename(name); }

  /** Position of the sheet in its workbook. */
  public int getIndex() { return ws.getBook().poi().getSheetIndex(sheet()); }

  /** SheetTypes.CHART for a chart sheet, else SheetTypes.WORKSHEET. */
  public byte getType() {
    return sheet() instanceof org.apache.poi.xssf.usermodel.XSSFChartSheet ? SheetTypes.CHART : SheetTypes.WORKSHEET;
  }

  public boolean isHidden() { return ws.getBook().poi().isSheetHidden(getIndex()); }

  public void setSheetHidden(boolean hidden) {
    ws.getBook().getTransaction().start();
    ws.getBook().poi().setSheetHidden(getIndex(), hidden);
    ws.getBook().getTransaction().commit();
  }

  /** A palette index (below 64), an ARGB value, or NO_TAB_COLOR. */
  public int getTabColor() {
    if (!(sheet() instanceof org.apache.poi.xssf.usermodel.XSSFSheet)) return xlsTabColor;
    org.apache.poi.xssf.usermodel.XSSFColor c = ((org.apache.poi.xssf.usermodel.XSSFSheet) sheet()).getTabColor();
    if (c == null) return NO_TAB_COLOR;
    if (c.isIndexed()) return c.getIndexed();
    byte[] rgb = c.getRGB();
    return rgb == null ? NO_TAB_COLOR : 0xFF000000 | (rgb[0] & 0xFF) << 16 | (rgb[1] & 0xFF) << 8 | (rgb[2] & 0xFF);
  }

  public void setTabColor(int color) {
    if (sheet() instanceof org.apache.poi.xssf.usermodel.XSSFSheet) {
      org.apache.poi.xssf.usermodel.XSSFSheet x = (org.apache.poi.xssf.usermodel.XSSFSheet) sheet();
      if (color >= 0 && color < 64) {
        x.setTabColor(new org.apache.poi.xssf.usermodel.XSSFColor(org.apache.poi.ss.usermodel.IndexedColors.fromInt(color), null));
      } else if (ColorUtil.isIndexedColor(color)) {
        org.openxmlformats.schemas.spreadsheetml.x2006.main.CTWorksheet ct = x.getCTWorksheet();
        if (ct.isSetSheetPr() && ct.getSheetPr().isSetTabColor()) ct.getSheetPr().unsetTabColor();
      } else {
        x.setTabColor(new org.apache.poi.xssf.usermodel.XSSFColor(new byte[] {(byte) (color >> 16), (byte) (color >> 8), (byte) color}, null));
      }
    } else {
      xlsTabColor = color;
    }
    ws.getBook().setModified(true);
  }

  // --- filter and marker layers (FilterLayer, FilterIconRenderer, BorderPathDrawer) ---
  public final class FilterSettings {
    public AutoFilter getAutoFilter() { return AutoFilter.of(ws); }
  }

  public FilterSettings getFilterSettings() { return new FilterSettings(); }

  /** The cells marked in their corner (those with a comment). */
  public final class Markers {
    public Markers getMarkerCollection() { return this; }

    public java.util.List<CellMarker> getItems() {
      java.util.List<CellMarker> list = new java.util.ArrayList<CellMarker>();
      for (org.apache.poi.ss.util.CellAddress a : ws.getPoiSheet().getCellComments().keySet()) list.add(new CellMarker(a.getRow(), a.getColumn()));
      return list;
    }
  }

  public Markers getSheetModel() { return new Markers(); }

  /** The merged block holding the cell, or null. */
  public CellRange2 getMergedRange(int row, int column) {
    for (CellRangeAddress a : sheet().getMergedRegions())
      if (a.isInRange(row, column)) return new CellRange2(a.getFirstRow(), a.getFirstColumn(), a.getLastRow(), a.getLastColumn());
    return null;
  }

  public int getActiveSheetIndex() { return getIndex(); }

  public int getSheetIndex() { return getIndex(); }

  // --- cell fill layer (CellFillLayer) ---
  /** How a cell is shown; null reads the sheet's own settings. */
  public static final class ViewOption {
  }

  /** The cell's row or column is hidden. */
  public boolean isCellHidden(int row, int column) {
    org.apache.poi.ss.usermodel.Row r = sheet().getRow(row);
    return (r != null && r.getZeroHeight()) || sheet().isColumnHidden(column);
  }

  public CellRange2 mergeAt(int row, int column) { return getMergedRange(row, column); }

  /**
   * What the cell holds for drawing: 0 nothing, 1 a number or a left-aligned text (drawn from its
   * left edge rightwards), 2 a text that may reach left out of its cell (aligned right or centred).
   */
  public int classify(int row, int column, ViewOption option) {
    int type = ws.getCellType(row, column);
    if (type == 0 || ws.getCellText(row, column).isEmpty()) return 0;
    if (type == 1) return 1;
    org.apache.poi.ss.usermodel.CellStyle s = ws.styleAt(row, column);
    org.apache.poi.ss.usermodel.HorizontalAlignment a = s == null ? null : s.getAlignment();
    return a == org.apache.poi.ss.usermodel.HorizontalAlignment.RIGHT || a == org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER ? 2 : 1;
  }

  public StyleTable getStyleTable() { return new StyleTable(ws); }

  // --- selection layer (GridSelectionRenderer) ---
  /** The block from A1 to the last row and column holding cells. */
  public CellRange getUsedRange() { return new CellRange(0, 0, ws.getLastRow(), ws.getLastColumn()); }

  public boolean isColumnHidden(int column) { return sheet().isColumnHidden(column); }

  // --- header resize (HeaderSelectionHandle) ---
  private final java.util.concurrent.locks.ReentrantLock lock = new java.util.concurrent.locks.ReentrantLock();

  /** Held while an edit changes the sheet's layout. */
  public java.util.concurrent.locks.ReentrantLock getLock() { return lock; }

  public SheetProtection getProtection() { return ws.getProtection(); }

  /** Columns and rows in use (up to the last one holding cells). */
  public int getColumnCount() { return ws.getLastColumn() + 1; }

  public int getRowCount() { return ws.getLastRow() + 1; }

  /** The used area's last column or row changed size: the sheet's extent is measured again. */
  public void onLastColumnResized(int column) { ws.setModified(true); }

  public void onLastRowResized(int row) { ws.setModified(true); }

  public void setColumnHidden(short column, boolean hidden) { sheet().setColumnHidden(column, hidden); }

  /** width in 1/256 of a character; undoable: through the workbook's transaction. */
  public void setColumnWidth(short column, int width, boolean undoable) {
    sheet().setColumnHidden(column, false);
    sheet().setColumnWidth(column, Math.min(width, 255 * 256));
  }

  public void setRowHidden(int row, boolean hidden) {
    org.apache.poi.ss.usermodel.Row r = sheet().getRow(row);
    if (r == null) r = sheet().createRow(row);
    r.setZeroHeight(hidden);
  }

  /** height in twips (1/20 point). */
  public void setRowHeight(int row, short height, boolean undoable) {
    org.apache.poi.ss.usermodel.Row r = sheet().getRow(row);
    if (r == null) r = sheet().createRow(row);
    r.setZeroHeight(false);
    r.setHeight(height);
  }

  /** The selection as the resize reads it: its block. */
  public final class SelectionModel {
    public CellRange2 getActiveRange() {
      SheetSelection s = ws.getSelection();
      return new CellRange2(s.startRow, s.startColumn, s.endRow, s.endColumn);
    }

    public CellRange2 range() { return getActiveRange(); }

    public int activeRow() { return ws.getSelection().getActiveRow(); }

    public int activeCol() { return ws.getSelection().getActiveColumn(); }
  }

  public SelectionModel getSelectionModel() { return new SelectionModel(); }

  /** The auto filter as the resize reads it: on or off, and the rows it hides. */
  public final class FilterState {
    public boolean isEnabled() { return AutoFilter.of(ws) != null; }

    public java.util.Set<Integer> getFilteredRows() {
      java.util.Set<Integer> rows = new java.util.HashSet<Integer>();
      AutoFilter f = AutoFilter.of(ws);
      if (f != null) for (int r = f.getRange().startRow + 1; r <= f.getRange().endRow; r++) if (!f.isRowShown(r)) rows.add(r);
      return rows;
    }
  }

  public FilterState getFilter() { return new FilterState(); }

  public boolean isRowHidden(int row) {
    org.apache.poi.ss.usermodel.Row r = sheet().getRow(row);
    return r != null && r.getZeroHeight();
  }

  public Worksheet getSheet() { return ws; }

  // --- in-cell chart layer (ChartPictureLayer) ---
  SheetInfo sheetInfo;

  public Workbook getBook() { return ws.getBook(); }

  public SheetInfo getSheetInfo() {
    if (sheetInfo == null) sheetInfo = new SheetInfo(ws);
    return sheetInfo;
  }

  // --- the grid's shape layers ---
  public byte getSheetType() { return getType(); }

  /** The sheet's view: 0 normal, 1 page break preview, 2 page layout (xlsx; xls sheets show normal). */
  public int getViewMode() {
    if (!(sheet() instanceof org.apache.poi.xssf.usermodel.XSSFSheet)) return 0;
    org.openxmlformats.schemas.spreadsheetml.x2006.main.CTSheetViews views = ((org.apache.poi.xssf.usermodel.XSSFSheet) sheet()).getCTWorksheet().getSheetViews();
    if (views == null || views.sizeOfSheetViewArray() == 0 || !views.getSheetViewArray(0).isSetView()) return 0;
    return views.getSheetViewArray(0).getView().intValue() - 1;
  }

  public SheetSelection getSelection() { return ws.getSelection(); }

  public CellRange2 getSelectionRange() {
    SheetSelection s = ws.getSelection();
    return new CellRange2(s.startRow, s.startColumn, s.endRow, s.endColumn);
  }

  // --- keyboard navigation (GridNavigator) ---
  public CellRange2 rangeAt(int row, int column) { return getMergedRange(row, column); }

  public CellRange2 selection() { return getSelectionRange(); }

  public SelectionModel selectionModel() { return getSelectionModel(); }

  /** Selects the block with (row, column) its active cell. */
  public void select(CellRange2 range, int row, int column) {
    ws.select(new CellRange(range.start.row, range.start.col, range.end.row, range.end.col), row, column);
  }

  /** Hidden rows and columns are stepped over. */
  public boolean isRowSkipped(int row) { return isRowHidden(row); }

  public boolean isColSkipped(int column) { return isColumnHidden(column); }

  /** The block is one cell or exactly one merged area (ENTER and TAB then step out of it, not cycle in it). */
  public boolean isMergedArea(int firstRow, int lastRow, int firstColumn, int lastColumn) {
    if (firstRow == lastRow && firstColumn == lastColumn) return true;
    CellRange2 m = getMergedRange(firstRow, firstColumn);
    return m != null && m.end.row == lastRow && m.end.col == lastColumn && m.start.row == firstRow && m.start.col == firstColumn;
  }
}
