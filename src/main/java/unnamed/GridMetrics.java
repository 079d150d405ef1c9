package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * Sizes and positions of the drawn sheet's rows and columns on the canvas (pixels at the current
 * zoom), the document drawn and the zoom. The grid painter sets the view's fields (size, header
 * sizes, frozen panes) for each pane it draws; the layers read them under the names they use.
 */
public abstract class GridMetrics {
  /** The zoom: scaleFor(1) is pixels per point. */
  public static final class Zoom {
    private final float scale;

    public Zoom(float scale) { this.scale = scale; }

    public float scaleFor(float points) { return points * scale; }

    public float scale(float points) { return scaleFor(points); }
  }

  /** Cached geometry the touch handles read; refresh re-reads it after a scroll or zoom. */
  public final class GridCache {
    public void refresh() { }
  }

  public final SheetDocument document;
  public final Zoom zoom;
  /** The screen's grid colours. */
  public final GridStyle paintHelper;
  /** The same colours, as the layers name them. */
  public final GridStyle style, paintStyle;
  /** The selection's paints. */
  public final PaintStyle cellPaint = new PaintStyle();
  public final GridCache gridCache = new GridCache();
  /** The drawn sheet (sheet and sheetHost are the same view of it). */
  public final SheetView sheet, sheetHost;
  /** Top-left of the view's grid (where the headers start). */
  public final Point origin = new Point();
  /** View size: width, height; viewRight and viewBottom are the same edges. */
  public int width, height, viewRight, viewBottom;
  public int rowHeaderWidth, columnHeaderHeight;
  public final int rowCount = 65536, columnCount = 256;
  /** Show the hidden comment of the active cell too. */
  public boolean showAllNotes;

  protected GridMetrics(SheetDocument document, Zoom zoom, GridStyle paintHelper) {
    this(document, zoom, paintHelper, null);
  }

  protected GridMetrics(SheetDocument document, Zoom zoom, GridStyle paintHelper, SheetView view) {
    this.document = document;
    this.zoom = zoom;
    if (document != null) document.pxPerPoint = zoom.scaleFor(1);
    this.paintHelper = this.style = this.paintStyle = paintHelper;
    this.sheet = this.sheetHost = view;
  }

  /** The sheet shows its grid lines (Excel's "gridlines" view option). */
  public boolean showGridLines() { return document.getWorksheet().getPoiSheet().isDisplayGridlines(); }

  public abstract int rowHeight(int row);

  public abstract int columnWidth(int column);

  /** Canvas x of the column's left edge. */
  public abstract int columnLeft(int column);

  /** Canvas y of the row's top edge. */
  public abstract int rowTop(int row);

  // the same under the layers' other names
  public final int getRowHeight(int row) { return rowHeight(row); }
  public final int getColumnWidth(int column) { return columnWidth(column); }
  public final int columnX(int column) { return columnLeft(column); }
  public final int getColumnX(int column) { return columnLeft(column); }
  public final int getColumnLeft(int column) { return columnLeft(column); }
  public final int rowY(int row) { return rowTop(row); }
  public final int getRowY(int row) { return rowTop(row); }
  public final int getRowTop(int row) { return rowTop(row); }
  public final int getRowCount() { return rowCount; }
  public final int getColumnCount() { return columnCount; }
  public final int getRowHeaderWidth() { return rowHeaderWidth; }
  public final int getColumnHeaderHeight() { return columnHeaderHeight; }
  /** Top of the frozen rows (just under the column headers). */
  public final int getFrozenTop() { return origin.y + columnHeaderHeight; }
  public final int frozenRowsTop() { return getFrozenTop(); }
  public final int frozenColumnsLeft() { return origin.x + rowHeaderWidth; }
  /** Where the frozen rows that start at row first end. */
  public final int frozenRowEdge(int first) {
    int y = frozenRowsTop();
    for (int r = first; r < first + sheet.getFrozenRowCount(); r++) y += rowHeight(r);
    return y;
  }
  /** Where the frozen columns that start at column first end. */
  public final int frozenColumnEdge(int first) {
    int x = frozenColumnsLeft();
    for (int c = first; c < first + sheet.getFrozenColumnCount(); c++) x += columnWidth(c);
    return x;
  }
  public final boolean showsHeaders() { return rowHeaderWidth > 0 || columnHeaderHeight > 0; }
  public final int rowHeaderWidth() { return rowHeaderWidth; }
  public final int columnHeaderHeight() { return columnHeaderHeight; }
  public final int rowHeaderLeft() { return origin.x; }
  public final int columnHeaderTop() { return origin.y; }
  public final int getHeaderLeft() { return origin.x; }
  public final int getHeaderTop() { return origin.y; }
  // --- header resize (HeaderSelectionHandle) ---
  /** View size again, scroll of the unfrozen panes (never under minScroll), the frozen band sizes. */
  public int viewWidth, viewHeight, scrollX, scrollY, minScrollX, minScrollY, frozenRowsHeight, frozenColumnsWidth;
  /** Pixels per character of column widths at the zoom. */
  public float unitSize = 7;

  /** Row heights between pixels and the file's twips (1/20 point). */
  public final class SizeConverter {
    public int toRowHeight(int pixels) { return Math.round(pixels * 20f / zoom.scaleFor(1)); }
  }

  public final SizeConverter sizeConverter = new SizeConverter();

  public final float getZoom() { return unitSize; }
  public final boolean isHeaderVisible() { return showsHeaders(); }
  public final int getRowHeaderLeft() { return origin.x; }
  public final int getColumnHeaderTop() { return origin.y; }
  public final int getFrozenRowsTop() { return frozenRowsTop(); }
  public final int getFrozenColumnsLeft() { return frozenColumnsLeft(); }
  public final int getFrozenRowsOffset() { return frozenRowsTop(); }
  public final int getFrozenColumnsOffset() { return frozenColumnsLeft(); }
  /** Where the first count rows (the frozen ones) end on the view. */
  public final int getFreezeRowY(int count) { return frozenRowsTop() + getRowOffset(count) - getRowOffset(0); }
  public final int getFreezeColumnX(int count) { return frozenColumnsLeft() + getColumnOffset(count) - getColumnOffset(0); }
  /** Unscrolled position of a column's left edge (the row headers included). */
  public final int getColumnOffset(int column) {
    int x = origin.x + rowHeaderWidth;
    for (int c = 0; c < column; c++) x += columnWidth(c);
    return x;
  }
  public final int getRowOffset(int row) {
    int y = origin.y + columnHeaderHeight;
    for (int r = 0; r < row; r++) y += rowHeight(r);
    return y;
  }
  /** The column at an unscrolled distance x from column A's left edge. */
  public final int getColumnAt(int x) {
    int c = 0;
    for (int left = 0; c < 255 && left + columnWidth(c) <= x; c++) left += columnWidth(c);
    return c;
  }
  public final int getRowAt(int y) {
    int r = 0;
    for (int top = 0; r < 65535 && top + rowHeight(r) <= y; r++) top += rowHeight(r);
    return r;
  }

  /** A picture tiled behind the cells; sheets here have none. */
  public Bitmap backgroundBitmap() { return null; }
  public int backgroundOffsetX() { return 0; }
  public int backgroundOffsetY() { return 0; }

  // --- keyboard navigation (GridNavigator) ---
  /** Headers with the frozen panes (what the cells scroll under); insets of the cells and the footer (tab bar) the view keeps clear. */
  public int headerWidth, headerHeight, leftInset, topInset, footerHeight;

  public final class Sheets {
    public SheetEditor activeEditor() { return document == null ? null : document.getEditor(); }
  }

  public final Sheets sheets = new Sheets();

  /** Unscrolled positions (headers included), as the navigator names them. */
  public final int colToX(int column) { return columnLeft(column) + (sheet != null && column < sheet.getFrozenColumnCount() ? 0 : scrollX); }
  public final int rowToY(int row) { return rowTop(row) + (sheet != null && row < sheet.getFrozenRowCount() ? 0 : scrollY); }
  public final int colWidth(int column) { return columnWidth(column); }
  /** On-screen positions. */
  public final int colStart(int column) { return columnLeft(column); }
  public final int rowStart(int row) { return rowTop(row); }
  public final int originX() { return origin.x; }
  public final int originY() { return origin.y; }
  /** The column or row at an unscrolled position (the last one starting at or before it). */
  public final int xToCol(int x) {
    int lo = 0, hi = 255;
    while (lo < hi) { int mid = (lo + hi + 1) >>> 1; if (colToX(mid) <= x) lo = mid; else hi = mid - 1; }
    return lo;
  }
  public final int yToRow(int y) {
    int lo = 0, hi = 65535;
    while (lo < hi) { int mid = (lo + hi + 1) >>> 1; if (rowToY(mid) <= y) lo = mid; else hi = mid - 1; }
    return lo;
  }
  /** The farthest the cells scroll: the sheet's extent less the view. */
  public final int maxScrollX() { return Math.max(0, colToX(255) + columnWidth(255) - width); }
  public final int maxScrollY() { return Math.max(0, rowToY(65535) + rowHeight(65535) - height); }
}
