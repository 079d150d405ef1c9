package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;

import cn.norvavio.moffice.spreadsheet.view.CellBoxDrawer;
import cn.norvavio.moffice.spreadsheet.view.GridLayout;
import cn.norvavio.moffice.spreadsheet.view.SheetModel;

/**
 * Draws the bound sheet: fills, cell texts in their fonts and alignment, grid lines, merged
 * blocks, the selection, frozen panes (which do not scroll) and the row and column headers.
 */
public class SheetPainter {
  /** A drawing layer's on/off switch (index 3 is the selection). */
  public static class Layer {
    public boolean visible = true;
  }

  public final Layer[] layers = { new Layer(), new Layer(), new Layer(), new Layer() };
  public final Point overscroll = new Point();
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint line = new Paint();
  private final Rect rect = new Rect();
  private SheetModel model;

  public void clearCache() { }

  public void update(SheetModel model) {
    this.model = model;
    // A new scroll position: the sheet's cursor takes the top-left cell of the scrolled cells, the
    // origin the grid keeps through a zoom or a save (GridSurfaceView.restoreScroll).
    if ((model.grid.scrollX != model.scrollX || model.grid.scrollY != model.scrollY) && model.sheetView != null
        && model.grid.sheetModel != null) {
      CellCursor c = model.sheetView.getCellCursor();
      c.topRow = model.grid.getRowAt(model.frozenHeight + model.scrollY);
      c.leftColumn = model.grid.getColumnAt(model.frozenWidth + model.scrollX);
    }
    model.grid.scrollX = model.scrollX;
    model.grid.scrollY = model.scrollY;
  }

  public void draw(Canvas canvas, SheetModel m) {
    update(m);
    Paint bg = new Paint();
    m.style.setBackgroundPaint(bg);
    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), bg);
    if (m.sheetView == null || m.grid.sheetModel == null) return;
    GridLayout g = m.grid;
    int hx = m.headerWidth(), hy = m.headerHeight();
    this.hx = hx;
    this.hy = hy;
    int fr = m.sheetView.frozenRows(), fc = m.sheetView.frozenColumns();
    int w = m.viewportWidth() > 0 ? m.viewportWidth() : canvas.getWidth(), h = m.viewportHeight() > 0 ? m.viewportHeight() : canvas.getHeight();
    // the four panes: frozen corner, frozen rows, frozen columns, scrolled body (frozen rows and
    // columns from the first frozen one, the rows and columns before it out of view)
    int fx = m.frozenWidth, fy = m.frozenHeight, tx = g.frozenLeft, ty = g.frozenTop;
    viewMetrics = viewMetrics(m);
    if (viewMetrics != null) {
      // the pass draws on this canvas: its size when the view has none yet
      viewMetrics.width = viewMetrics.viewRight = viewMetrics.viewWidth = w;
      viewMetrics.height = viewMetrics.viewBottom = viewMetrics.viewHeight = h;
    }
    drawPane(canvas, m, 0, fr, 0, fc, hx, hy, tx, ty, hx + fx, hy + fy);
    drawPane(canvas, m, 0, fr, fc, 256, hx + fx, hy, m.scrollX, ty, w, hy + fy);
    drawPane(canvas, m, fr, 65536, 0, fc, hx, hy + fy, tx, m.scrollY, hx + fx, h);
    drawPane(canvas, m, fr, 65536, fc, 256, hx + fx, hy + fy, m.scrollX, m.scrollY, w, h);
    if (g.isHeaderVisible()) drawHeaders(canvas, m, hx, hy, fr, fc, fx, fy, w, h);
    if (selection != null && layers[3].visible) {
      canvas.save();
      canvas.clipRect(hx, hy, w, h);
      selection.draw(canvas, paint);
      canvas.restore();
    }
    if (handles != null) handles.draw(canvas, paint);
  }

  /** The touch handles drawn over the grid (the pressed one shows). */
  HandleHost handles;
  /** The whole view's metrics of the pass: frozen rows and columns stay, the others scroll. */
  private GridMetrics viewMetrics;

  /** Metrics of the view as m shows it now, in view pixels; null when no sheet is bound. */
  public GridMetrics viewMetrics(final SheetModel m) {
    if (m.sheetView == null || m.grid.sheetModel == null) return null;
    final int hx = m.headerWidth(), hy = m.headerHeight();
    final int fr = m.sheetView.frozenRows(), fc = m.sheetView.frozenColumns();
    final int sx = m.scrollX, sy = m.scrollY, tx = m.grid.frozenLeft, ty = m.grid.frozenTop;
    GridMetrics g = new GridMetrics(new SheetDocument(m.getSheet()), new GridMetrics.Zoom(4f / 3f * m.grid.zoom.getScale()), m.style, m.sheetView) {
      public int rowHeight(int row) { return m.rowY(row + 1) - m.rowY(row); }

      public int columnWidth(int column) { return m.columnX(column + 1) - m.columnX(column); }

      public int columnLeft(int column) { return hx + m.columnX(column) - (column < fc ? tx : sx); }

      public int rowTop(int row) { return hy + m.rowY(row) - (row < fr ? ty : sy); }
    };
    g.width = g.viewRight = m.viewportWidth() > 0 ? m.viewportWidth() : m.width;
    g.height = g.viewBottom = m.viewportHeight() > 0 ? m.viewportHeight() : m.height;
    g.rowHeaderWidth = hx;
    g.columnHeaderHeight = hy;
    // what stays put above and left of the scrolled cells (headers and frozen panes), as the navigator scrolls past it
    g.headerWidth = hx + m.frozenWidth;
    g.headerHeight = hy + m.frozenHeight;
    g.viewWidth = g.width;
    g.viewHeight = g.height;
    g.scrollX = sx;
    g.scrollY = sy;
    // the frozen band's offset, which is also the least scroll of the cells after it
    g.minScrollX = tx;
    g.minScrollY = ty;
    g.frozenRowsHeight = m.frozenHeight;
    g.frozenColumnsWidth = m.frozenWidth;
    g.unitSize = m.grid.getBaseUnit();
    return g;
  }

  private int hx, hy;

  /** Screen x of column c's left edge in a pane scrolled by scroll. */
  private int x(SheetModel m, int c, int scroll) { return hx + m.columnX(c) - scroll; }
  private int y(SheetModel m, int r, int scroll) { return hy + m.rowY(r) - scroll; }

  private void drawPane(Canvas c, SheetModel m, int r0, int r1, int c0, int c1, int left, int top, int sx, int sy, int right, int bottom) {
    if (right <= left || bottom <= top || r0 >= r1 || c0 >= c1) return;
    c.save();
    c.clipRect(left, top, right, bottom);
    Worksheet ws = m.getSheet();
    // first visible row and column of the pane
    int fr = r0; while (fr < r1 - 1 && y(m, fr + 1, sy) <= top) fr++;
    int fcol = c0; while (fcol < c1 - 1 && x(m, fcol + 1, sx) <= left) fcol++;
    m.style.setLinePaint(line);
    drawLayers(c, m, ws, fr, fcol, r1, c1, sx, sy, left, top, right, bottom);
    drawSelection(c, m, ws, sx, sy);
    c.restore();
  }

  private final LayerContext layerState = new LayerContext();
  { layerState.borderResolver = new BorderResolver(); }
  private final GridLinesLayer gridLinesLayer = new GridLinesLayer(layerState);
  /** Cell fills and texts, merged blocks as a whole (covering the grid lines inside them). */
  private final CellFillLayer cellLayer = new CellFillLayer(layerState);
  private final CellBorderLayer borderLayer = new CellBorderLayer(layerState);
  private final ChartPictureLayer chartLayer = new ChartPictureLayer(layerState);
  /** Filter icons on an auto filter's header cells and the comment markers. */
  private final FilterLayer filterLayer = new FilterLayer(null);
  /** The sheet's pictures, shapes, groups and chart frames over their cells, and its shown comments. */
  private final GridLayer shapeLayer = new GridLayer(null, new MathUtils(4f / 3f), null);

  /**
   * The cell layers over the pane's visible cells (rows fr.., columns fcol..): grid lines, then
   * the cells and merged blocks, cell borders, the in-cell charts, the sheet's shapes and shown
   * comments, filter icons and comment marks.
   */
  private void drawLayers(Canvas c, final SheetModel m, Worksheet ws, int fr, int fcol, int r1, int c1, final int sx, final int sy, int left, int top, int right, int bottom) {
    int lr = fr, lc = fcol;
    while (lr + 1 < r1 && y(m, lr + 1, sy) < bottom) lr++;
    while (lc + 1 < c1 && x(m, lc + 1, sx) < right) lc++;
    paneCells.top = fr;
    paneCells.left = fcol;
    paneCells.bottom = lr;
    paneCells.right = lc;
    layerState.originX = x(m, fcol, sx);
    layerState.originY = y(m, fr, sy);
    layerState.clipRect.setEmpty();
    layerState.dirtyRect.setEmpty();
    layerState.gridBounds.set(left, top, right, bottom);
    layerState.selection.set(ws);
    float scale = 4f / 3f * m.grid.zoom.getScale();
    DrawRange range = new DrawRange(fr, fcol, lr, lc);
    GridMetrics metrics = new GridMetrics(new SheetDocument(ws), new GridMetrics.Zoom(scale), m.style) {
      public int rowHeight(int row) { return m.rowY(row + 1) - m.rowY(row); }

      public int columnWidth(int column) { return m.columnX(column + 1) - m.columnX(column); }

      public int columnLeft(int column) { return x(m, column, sx); }

      public int rowTop(int row) { return y(m, row, sy); }
    };
    gridLinesLayer.draw(c, paint, range, metrics);
    cellLayer.draw(c, paint, range, metrics);
    borderLayer.draw(c, paint, range, metrics);
    chartLayer.draw(c, paint, range, metrics);
    shapeLayer.draw(c, paint, new VisibleRange(fr, fcol, lr, lc), metrics);
    if (viewMetrics != null) filterLayer.draw(c, paint, new VisibleRange(fr, fcol, lr, lc), viewMetrics);
  }

  /** Draws the selection (frame, shade, active cell, handles); set by the engine. */
  BaseRenderer selection;

  private void drawSelection(Canvas c, SheetModel m, Worksheet ws, int sx, int sy) {
    if (!layers[3].visible) return;
    if (selection != null && viewMetrics != null) {
      selection.drawSelection(c, paint, viewMetrics, paneCells);
      return;
    }
    SheetSelection s = ws.getSelection();
    Paint p = new Paint();
    m.style.setSelectionPaint(p);
    int xl = x(m, s.startColumn, sx), xr = x(m, s.endColumn + 1, sx), yt = y(m, s.startRow, sy), yb = y(m, s.endRow + 1, sy);
    if (s.width() * s.height() > 1) c.drawRect(xl, yt, xr, yb, p);
    m.style.setBorderPaint(p);
    c.drawRect(xl, yt, xr, yb, p);
    if (viewMetrics != null) ActiveCellBorderDrawer.drawActiveCellBorder(viewMetrics, paneCells, c, p);
  }

  /** The cells of the pane being drawn. */
  private final CellSelection paneCells = new CellSelection(0, 0, 0, 0);

  /** Row and column headers, the corner box and the ground past the sheet's last row and column. */
  private final GridCellDrawer headerDrawer = new GridCellDrawer();

  /**
   * The headers (GridCellDrawer, over the scrolled pane's rows and columns and the frozen ones),
   * then the selected rows' and columns' headers highlighted.
   */
  private void drawHeaders(Canvas c, SheetModel m, int hx, int hy, int fr, int fc, int fx, int fy, int w, int h) {
    if (viewMetrics != null) {
      int r0 = fr, c0 = fc;
      while (r0 < 65535 && viewMetrics.rowTop(r0 + 1) <= hy + fy) r0++;
      while (c0 < 255 && viewMetrics.columnLeft(c0 + 1) <= hx + fx) c0++;
      int r1 = r0, c1 = c0;
      while (r1 < 65535 && viewMetrics.rowTop(r1 + 1) < h) r1++;
      while (c1 < 255 && viewMetrics.columnLeft(c1 + 1) < w) c1++;
      headerDrawer.draw(c, paint, new VisibleRange(r0, c0, r1, c1), viewMetrics);
    }
    CellBoxDrawer box = new CellBoxDrawer(m.style);
    SheetSelection s = m.getSheet().getSelection();
    for (int col = s.startColumn; col <= s.endColumn; col++) {
      int sx = col < fc ? m.grid.frozenLeft : m.scrollX;
      int xl = x(m, col, sx), xr = x(m, col + 1, sx);
      if (col >= fc && xr <= hx + fx) continue;
      if (xl >= w) break;
      if (xr == xl) continue;
      rect.set(Math.max(xl, col >= fc ? hx + fx : hx), 0, xr, hy);
      if (rect.left >= rect.right) continue;
      box.setText(Refs.columnName(col), true);
      box.draw(c, paint, rect);
      c.drawLine(xr, 0, xr, hy, line);
    }
    for (int r = s.startRow; r <= s.endRow; r++) {
      int sy = r < fr ? m.grid.frozenTop : m.scrollY;
      int yt = y(m, r, sy), yb = y(m, r + 1, sy);
      if (r >= fr && yb <= hy + fy) continue;
      if (yt >= h) break;
      if (yb == yt) continue;
      rect.set(0, Math.max(yt, r >= fr ? hy + fy : hy), hx, yb);
      if (rect.top >= rect.bottom) continue;
      box.setText(String.valueOf(r + 1), true);
      box.draw(c, paint, rect);
      c.drawLine(0, yb, hx, yb, line);
    }
  }
}
