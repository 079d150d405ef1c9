package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.norvavio.moffice.spreadsheet.SpreadsheetState;
import cn.norvavio.moffice.spreadsheet.baseframe.EvBaseView;
import cn.norvavio.moffice.spreadsheet.view.GridSurfaceView;
import cn.norvavio.moffice.spreadsheet.view.SheetModel;
import cn.norvavio.moffice.spreadsheet.view.ZoomController;

/**
 * Drives the grid view: keeps the model of the bound sheet, paints it, renders pictures of it
 * and selects the cell under a tap (a tap on a chart opens the chart screen).
 */
public class SheetEngine {
  public final SheetModel model = new SheetModel();
  public final SheetPainter painter = new SheetPainter();
  public final Viewport viewport = model.viewport;
  public final SelectionLayer selectionLayer;
  public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
  private final GridSurfaceView view;
  private CellCursor cursor;
  /** The view as the grid's layers and handles see it, and the handles over the grid. */
  public final GridViewHost viewHost;
  public final HandleHost handleHost = new HandleHost();
  /** Draws the selection: with handles, or read only. */
  private BaseRenderer selectionRenderer;

  /** A tap on a filter icon (HitPointHandle) opens that column's filter menu, on the grid on screen. */
  private static final AppMessenger.Listener FILTER_CLICK = new AppMessenger.Listener() {
    public void onEvent(Object[] args) {
      GridSurfaceView g = SpreadsheetState.gridView;
      Worksheet ws = g == null || g.engine == null ? null : g.engine.model.getSheet();
      AutoFilter f = ws == null ? null : AutoFilter.of(ws);
      if (f == null || cn.norvavio.moffice.spreadsheet.ui.filter.FilterController.getInstance() == null) return;
      cn.norvavio.moffice.spreadsheet.ui.filter.FilterController.getInstance().showForColumn((android.graphics.Rect) args[0], (Integer) args[1] - f.getRange().startColumn);
    }
  };

  public SheetEngine(final GridSurfaceView view) {
    this.view = view;
    this.selectionLayer = new SelectionLayer(painter);
    SpreadsheetState.gridView = view;
    SpreadsheetState.cellEditor = model.cellEditor;
    view.setTapHandler(new EvBaseView.TapHandler() {
      public void onTap(int x, int y) { selectAt(x, y); }
    });
    BitmapCache.mContext = view.getContext().getApplicationContext();
    viewHost = new GridViewHost(this, view);
    handleHost.add(new HitPointHandle(handleHost, viewHost));
    handleHost.add(new HeaderResizeHandle(handleHost, viewHost));
    painter.handles = handleHost;
    view.setTouchFilter(new EvBaseView.TouchFilter() {
      public boolean onTouch(android.view.MotionEvent e) {
        boolean taken = handleHost.onTouchEvent(e);
        if (taken) view.invalidate();
        return taken;
      }
    });
    AppMessenger.getInstance().register(AppMessenger.Event.Filter_click, FILTER_CLICK);
  }

  public void bind(CellCursor cursor, ZoomController zoom) {
    this.cursor = cursor;
    model.bind(cursor);
    boolean readOnly = model.getSheet() != null && model.getSheet().getBook().isReadOnly();
    if (selectionRenderer != null) selectionRenderer.destroy();
    selectionRenderer = readOnly ? new ReadOnlySelectionRenderer(handleHost, viewHost) : new GridSelectionRenderer(handleHost, viewHost);
    painter.selection = selectionRenderer;
    InputState.setRenderer(selectionRenderer);
    view.setContentSize(model.contentWidth, model.contentHeight);
  }

  public void reset() { painter.clearCache(); }

  public void draw(Canvas canvas) { painter.draw(canvas, model); }

  public void drawFull(Canvas canvas) { draw(canvas); }

  /** The cell at view point (x, y), as {row, column}, or null over the headers. */
  public int[] cellAt(int x, int y) {
    if (model.sheetView == null) return null;
    int hx = model.headerWidth(), hy = model.headerHeight();
    if (x < hx || y < hy) return null;
    int fr = model.sheetView.frozenRows(), fc = model.sheetView.frozenColumns();
    int fy = model.frozenHeight, fx = model.frozenWidth;
    int cy = y - hy < fy ? y - hy + model.grid.frozenTop : y - hy + model.scrollY, cx = x - hx < fx ? x - hx + model.grid.frozenLeft : x - hx + model.scrollX;
    int r = 0, c = 0;
    while (r < 65535 && model.rowY(r + 1) <= cy) r++;
    while (c < 255 && model.columnX(c + 1) <= cx) c++;
    return new int[] { r, c };
  }

  void selectAt(int x, int y) {
    // A tap on a row (column) header takes its whole row (column), the active cell at the grid's edge beside the tap.
    int hx = model.headerWidth(), hy = model.headerHeight();
    int[] rc = cellAt(Math.max(x, hx), Math.max(y, hy));
    CellRange range = rc == null ? null : new CellRange(y < hy ? 0 : rc[0], x < hx ? 0 : rc[1], y < hy ? 65535 : rc[0], x < hx ? 255 : rc[1]);
    // A tap while a formula is typed in the formula bar (mode 1) puts the cell's reference into it.
    cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager m = cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager.getInstance();
    if (rc != null && m != null && m.getMode() == 1 && cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager.keyboardPanelController.insertRange(range)) return;
    view.commitEdit();
    if (rc == null || model.getSheet() == null) return;
    // A tap on a chart drawn over the cells opens it in the chart screen.
    for (Shape s : model.getSheet().getEditor().getSheetInfo().getShapes()) {
      ShapeAnchor a = (ShapeAnchor) s.getAnchor();
      if (x >= hx && y >= hy && s instanceof TextShape && ((TextShape) s).isChart() && a != null && rc[0] >= a.getFirstRow() && rc[0] <= a.getLastRow()
          && rc[1] >= a.getFirstColumn() && rc[1] <= a.getLastColumn()) {
        view.getContext().startActivity(new android.content.Intent(view.getContext(), cn.norvavio.moffice.spreadsheet.charts.ChartActivity.class)
            .putExtra("chartData", ((TextShape) s).getChart().readAll()));
        return;
      }
    }
    select(range, rc[0], rc[1]);
  }

  /** Selects the range with its active cell; the sheet's listeners (the grid, the statistics panel) hear it, as after a key. */
  void select(CellRange range, int row, int column) {
    model.getSheet().select(range, row, column);
    model.getSheet().fireChanged();
    view.invalidate();
  }

  /** The view as it looks now, scaled to fit width x height. */
  public Bitmap renderBitmap(int width, int height) {
    int w = Math.max(1, model.viewportWidth() > 0 ? model.viewportWidth() : width), h = Math.max(1, model.viewportHeight() > 0 ? model.viewportHeight() : height);
    float k = Math.min(Math.max(1, width) / (float) w, Math.max(1, height) / (float) h);
    Bitmap b = Bitmap.createBitmap(Math.max(1, Math.round(w * k)), Math.max(1, Math.round(h * k)), Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);
    c.scale(k, k);
    draw(c);
    return b;
  }

  public Bitmap captureBitmap() { return renderBitmap(Math.max(1, model.viewportWidth()), Math.max(1, model.viewportHeight())); }

  public void destroy() {
    model.sheetView = null;
    handleHost.destroy();
    viewHost.destroy();
  }
}
