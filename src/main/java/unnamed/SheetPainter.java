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
    // the four panes: frozen corner, frozen rows, frozen columns, scrolled body
    int fx = m.columnX(fc), fy = m.rowY(fr);
    drawPane(canvas, m, 0, fr, 0, fc, hx, hy, 0, 0, hx + fx, hy + fy);
    drawPane(canvas, m, 0, fr, fc, 256, hx + fx, hy, m.scrollX, 0, w, hy + fy);
    drawPane(canvas, m, fr, 65536, 0, fc, hx, hy + fy, 0, m.scrollY, hx + fx, h);
    drawPane(canvas, m, fr, 65536, fc, 256, hx + fx, hy + fy, m.scrollX, m.scrollY, w, h);
    if (g.isHeaderVisible()) drawHeaders(canvas, m, hx, hy, fr, fc, fx, fy, w, h);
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
    for (int r = fr; r < r1; r++) {
      int yt = y(m, r, sy), yb = y(m, r + 1, sy);
      if (yt >= bottom) break;
      if (yb == yt) continue;
      for (int col = fcol; col < c1; col++) {
        int xl = x(m, col, sx), xr = x(m, col + 1, sx);
        if (xl >= right) break;
        if (xr == xl) continue;
        drawCell(c, ws, r, col, xl, yt, xr, yb, right);
      }
    }
    drawLayers(c, m, ws, fr, fcol, r1, c1, sx, sy, left, top, right, bottom);
    drawSelection(c, m, ws, sx, sy);
    c.restore();
  }

  private final LayerContext layerState = new LayerContext();
  private final GridLinesLayer gridLinesLayer = new GridLinesLayer(layerState);
  private final CellBorderLayer borderLayer = new CellBorderLayer(layerState);
  private final ChartPictureLayer chartLayer = new ChartPictureLayer(layerState);

  /**
   * The cell layers over the pane's visible cells (rows fr.., columns fcol..): grid lines, then
   * merged blocks, cell borders and the in-cell charts.
   */
  private void drawLayers(Canvas c, final SheetModel m, Worksheet ws, int fr, int fcol, int r1, int c1, final int sx, final int sy, int left, int top, int right, int bottom) {
    int lr = fr, lc = fcol;
    while (lr + 1 < r1 && y(m, lr + 1, sy) < bottom) lr++;
    while (lc + 1 < c1 && x(m, lc + 1, sx) < right) lc++;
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
    drawMerges(c, m, ws, sx, sy);
    borderLayer.draw(c, paint, range, metrics);
    chartLayer.draw(c, paint, range, metrics);
  }

  private void drawCell(Canvas c, Worksheet ws, int r, int col, int xl, int yt, int xr, int yb, int clipRight) {
    CellStyle st = ws.styleAt(r, col);
    if (st != null && st.getFillPattern() == FillPatternType.SOLID_FOREGROUND) {
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(Palette.argb(st.getFillForegroundColor()));
      c.drawRect(xl, yt, xr, yb, paint);
    }
    String text = ws.getCellText(r, col);
    if (text.isEmpty()) return;
    FontRun f = cellText.font;
    cellText.text = text;
    f.fontName = null;
    f.fontSize = (yb - yt) * 0.62f;
    f.color = Color.BLACK;
    f.bold = f.italic = f.strikethrough = f.subscript = f.superscript = false;
    f.underline = 0;
    if (st != null) {
      org.apache.poi.ss.usermodel.Font pf = ws.getBook().poi().getFontAt(st.getFontIndex());
      f.fontName = pf.getFontName();
      f.fontSize = pf.getFontHeightInPoints() * 4f / 3f * (model == null ? 1 : model.grid.zoom.getScale());
      f.bold = pf.getBold();
      f.italic = pf.getItalic();
      f.underline = pf.getUnderline();
      f.strikethrough = pf.getStrikeout();
      f.superscript = pf.getTypeOffset() == org.apache.poi.ss.usermodel.Font.SS_SUPER;
      f.subscript = pf.getTypeOffset() == org.apache.poi.ss.usermodel.Font.SS_SUB;
      if (pf.getColor() != org.apache.poi.ss.usermodel.IndexedColors.AUTOMATIC.getIndex() && pf.getColor() != 0) f.color = Palette.argb(pf.getColor());
    }
    f.fontSize = Math.min(f.fontSize, (yb - yt) * 0.9f);
    boolean number = ws.getCellType(r, col) == 1;
    HorizontalAlignment a = st == null ? HorizontalAlignment.GENERAL : st.getAlignment();
    CellAlignment al = cellText.alignment;
    // codes as POI numbers its alignments; general is right for numbers and left for text
    al.horizontalAlign = a == HorizontalAlignment.GENERAL ? (number ? 3 : 1) : a.ordinal();
    al.verticalAlign = st == null ? 2 : st.getVerticalAlignment().ordinal();
    al.indent = st == null ? 0 : (int) (st.getIndention() * f.fontSize);
    al.shrinkToFit = st != null && st.getShrinkToFit();
    rect.set(xl, yt, xr, yb);
    CellTextRenderer.getInstance().drawCell(model == null ? null : model.grid, cellText, rect, false);
    textClip.set(xl, yt, number ? xr : Math.max(xr, clipRight), yb);
    CellTextRenderer.getInstance().drawText(c, textClip, cellText);
  }

  private final CellRenderData cellText = new CellRenderData();
  private final Rect textClip = new Rect();

  private void drawMerges(Canvas c, SheetModel m, Worksheet ws, int sx, int sy) {
    for (CellRangeAddress a : ws.sheet.getMergedRegions()) {
      int xl = x(m, a.getFirstColumn(), sx), xr = x(m, a.getLastColumn() + 1, sx);
      int yt = y(m, a.getFirstRow(), sy), yb = y(m, a.getLastRow() + 1, sy);
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(Color.WHITE);
      c.drawRect(xl + 1, yt + 1, xr - 1, yb - 1, paint);
      c.drawRect(xl, yt, xr, yb, line);
      String text = ws.getCellText(a.getFirstRow(), a.getFirstColumn());
      paint.setColor(Color.BLACK);
      paint.setTextSize(Math.min((yb - yt) * 0.6f, 14 * m.grid.zoom.getScale()));
      float tw = paint.measureText(text);
      c.drawText(text, (xl + xr - tw) / 2, (yt + yb) / 2f + paint.getTextSize() / 3, paint);
    }
  }

  private void drawSelection(Canvas c, SheetModel m, Worksheet ws, int sx, int sy) {
    if (!layers[3].visible) return;
    SheetSelection s = ws.getSelection();
    Paint p = new Paint();
    m.style.setSelectionPaint(p);
    int xl = x(m, s.startColumn, sx), xr = x(m, s.endColumn + 1, sx), yt = y(m, s.startRow, sy), yb = y(m, s.endRow + 1, sy);
    if (s.width() * s.height() > 1) c.drawRect(xl, yt, xr, yb, p);
    m.style.setBorderPaint(p);
    c.drawRect(xl, yt, xr, yb, p);
  }

  private void drawHeaders(Canvas c, SheetModel m, int hx, int hy, int fr, int fc, int fx, int fy, int w, int h) {
    CellBoxDrawer box = new CellBoxDrawer(m.style);
    SheetSelection s = m.getSheet().getSelection();
    for (int col = 0; col < 256; col++) {
      int sx = col < fc ? 0 : m.scrollX;
      int xl = x(m, col, sx), xr = x(m, col + 1, sx);
      if (col >= fc && xr <= hx + fx) continue;
      if (xl >= w) break;
      if (xr == xl) continue;
      rect.set(Math.max(xl, col >= fc ? hx + fx : hx), 0, xr, hy);
      if (rect.left >= rect.right) continue;
      box.setText(Refs.columnName(col), col >= s.startColumn && col <= s.endColumn);
      box.draw(c, paint, rect);
      c.drawLine(xr, 0, xr, hy, line);
    }
    for (int r = 0; r < 65536; r++) {
      int sy = r < fr ? 0 : m.scrollY;
      int yt = y(m, r, sy), yb = y(m, r + 1, sy);
      if (r >= fr && yb <= hy + fy) continue;
      if (yt >= h) break;
      if (yb == yt) continue;
      rect.set(0, Math.max(yt, r >= fr ? hy + fy : hy), hx, yb);
      if (rect.top >= rect.bottom) continue;
      box.setText(String.valueOf(r + 1), r >= s.startRow && r <= s.endRow);
      box.draw(c, paint, rect);
      c.drawLine(0, yb, hx, yb, line);
    }
    rect.set(0, 0, hx, hy);
    box.setText(null, false);
    box.draw(c, paint, rect);
  }
}
