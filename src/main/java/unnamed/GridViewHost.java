package unnamed;

import android.view.View;

/**
 * The grid view as its layers and handles see it: its view, metrics and touch mapping; and as the
 * selection overlay (SelectionView, laid over the grid) drives it while a selection handle is dragged.
 */
public final class GridViewHost implements ViewContext, cn.norvavio.moffice.spreadsheet.view.GridView {
  private final SheetEngine engine;
  private final View view;
  private final CoordinateMapper mapper = new CoordinateMapper();

  public GridViewHost(SheetEngine engine, View view) {
    this.engine = engine;
    this.view = view;
  }

  public View getView() { return view; }

  /** The metrics of the view as drawn now. */
  public GridMetrics getMetrics() { return engine.painter.viewMetrics(engine.model); }

  public CoordinateMapper getMapper() { return mapper; }

  public GridScroll getScroll() { return new GridScroll(getMetrics()); }

  /** The rows and columns the scrolled pane shows now. */
  public VisibleRange getVisibleRange() {
    GridMetrics m = getMetrics();
    int top = m.frozenRowsTop() + m.frozenRowsHeight, left = m.frozenColumnsLeft() + m.frozenColumnsWidth;
    int r0 = m.sheet.getFrozenRowCount(), c0 = m.sheet.getFrozenColumnCount();
    while (r0 < 65535 && m.rowTop(r0 + 1) <= top) r0++;
    while (c0 < 255 && m.columnLeft(c0 + 1) <= left) c0++;
    int r1 = r0, c1 = c0;
    while (r1 < 65535 && m.rowTop(r1 + 1) < m.height) r1++;
    while (c1 < 255 && m.columnLeft(c1 + 1) < m.width) c1++;
    return new VisibleRange(r0, c0, r1, c1);
  }

  /**
   * The selection handles on screen: where they are, and the mode, 4096 while a dialog has the
   * user pick cells (Show_cellselect_mode until Dismiss_cellselect_mode: the cells take no edits).
   */
  public final class Overlay implements AppMessenger.Listener {
    private int mode;

    @Override
    public void onEvent(Object[] args) { mode = 4096; }

    public final android.graphics.Rect start = new android.graphics.Rect(), end = new android.graphics.Rect();

    /** The overlay that takes the drags of these handles: it hears where they are drawn. */
    private cn.norvavio.moffice.spreadsheet.view.SelectionView listener;
    private final android.graphics.Rect shown = new android.graphics.Rect();

    public void update(android.graphics.Rect startBounds, android.graphics.Rect endBounds) {
      if (startBounds == null) start.setEmpty(); else start.set(startBounds);
      if (endBounds == null) end.setEmpty(); else end.set(endBounds);
      // the selection from handle to handle; none while a handle is hidden (off screen, a cell edited)
      android.graphics.Rect r = start.isEmpty() || end.isEmpty() ? new android.graphics.Rect() : new android.graphics.Rect(start.centerX(), start.centerY(), end.centerX(), end.centerY());
      if (listener == null || r.equals(shown)) return;
      shown.set(r);
      GridMetrics m = getMetrics();
      listener.onCellSelected(m.rowHeaderWidth, m.columnHeaderHeight); // its cells start past the headers
      if (r.isEmpty()) listener.onRefresh(); else listener.onPaneChanged(0, new android.graphics.Rect(r));
      listener.postInvalidate();
    }

    public int getMode() { return mode; }

    public int mode() { return mode; }

    public final HeaderStyleUtil.ShapeChoice rotation = new HeaderStyleUtil.ShapeChoice();
  }

  private final Overlay overlay = new Overlay();
  private final AppMessenger.Listener selectEnd = new AppMessenger.Listener() {
    public void onEvent(Object[] args) { overlay.mode = 0; }
  };

  {
    AppMessenger.getInstance().register(AppMessenger.Event.Show_cellselect_mode, overlay);
    AppMessenger.getInstance().register(AppMessenger.Event.Dismiss_cellselect_mode, selectEnd);
  }

  public void destroy() {
    AppMessenger.getInstance().unregister(AppMessenger.Event.Show_cellselect_mode, overlay);
    AppMessenger.getInstance().unregister(AppMessenger.Event.Dismiss_cellselect_mode, selectEnd);
  }

  public Overlay getOverlay() { return overlay; }

  /** Lays the selection overlay over this grid: it draws the handles' drag targets and drags them. */
  public void setSelectionView(cn.norvavio.moffice.spreadsheet.view.SelectionView v) {
    v.setGridView(this);
    overlay.listener = v;
  }

  // --- the grid as the selection overlay drives it ---
  /** The selection, counted against the whole sheet (65536 rows, 256 columns: whole columns and rows are told by it). */
  public SheetSelection createViewState() {
    SheetSelection s = new SheetSelection() {
      @Override public int getRowCount() { return 65536; }
      @Override public int getColumnCount() { return 256; }
    };
    SheetSelection now = engine.model.getSheet().getSelection();
    s.select(now, now.getActiveRow(), now.getActiveColumn());
    return s;
  }

  public CellPosition getCellAt(int x, int y) {
    int[] rc = engine.cellAt(x, y);
    return rc == null ? null : new CellPosition(rc[0], rc[1]);
  }

  public int getWidth() { return view.getWidth(); }

  public int getHeight() { return view.getHeight(); }

  /** The right (bottom) edge of the cells shown: a whole row's (column's) handles sit halfway to it. */
  public int getVisibleColumns() { return view.getWidth(); }

  public int getVisibleRows() { return view.getHeight(); }

  public void scrollBy(int dx, int dy) { hostView.scrollTo(engine.model.scrollX + dx, engine.model.scrollY + dy); }

  /** Selects the range a handle was dragged to; the active cell stays when it lies in it. */
  public void scrollToRect(CellRange range, boolean bottomEnd, boolean rightEnd) {
    SheetSelection s = engine.model.getSheet().getSelection();
    boolean keep = range.contains(s.getActiveRow(), s.getActiveColumn());
    engine.select(range, keep ? s.getActiveRow() : range.startRow, keep ? s.getActiveColumn() : range.startColumn);
  }

  /** The overlay holds the whole gesture while it drags, so the grid has no scroll or input of it to stop. */
  public void setCancelScroll(boolean cancel) { }

  public void setInputLocked(boolean locked) { }

  // --- keyboard navigation (GridNavigator) ---
  public GridMetrics metrics() { return getMetrics(); }

  public GridView gridView() { return new GridView(getMetrics()); }

  /** The grid's view as the navigator drives it: fill state, edits, scrolling, redraw. */
  public final class HostView {
    public FillState fillState() { return ViewUpdater.getInstance().fillState(); }

    /** Ends the note edit over the grid before it scrolls. */
    public void commitEdit() { ViewUpdater.getInstance().getInputController().commit(); }

    /** Scrolls the cells to (x, y), kept in the sheet (the grid view's offset follows). */
    public void scrollTo(int x, int y) {
      GridMetrics m = getMetrics();
      if (m != null) {
        x = Math.min(x, m.maxScrollX());
        y = Math.min(y, m.maxScrollY());
      }
      x = Math.max(0, x);
      y = Math.max(0, y);
      if (view instanceof cn.norvavio.moffice.spreadsheet.baseframe.EvBaseView) {
        cn.norvavio.moffice.spreadsheet.baseframe.EvBaseView v = (cn.norvavio.moffice.spreadsheet.baseframe.EvBaseView) view;
        v.offsetX = x;
        v.offsetY = y;
        v.setScrollPosition(x, y);
      } else {
        engine.model.scrollX = x;
        engine.model.scrollY = y;
      }
      view.invalidate();
    }

    public android.content.res.Resources getResources() { return view.getResources(); }

    public void redraw() { view.invalidate(); }
  }

  private final HostView hostView = new HostView();

  public HostView view() { return hostView; }

  /** The touch mode (4096 picking cells, 8192 a shape chosen) and the shape chosen. */
  public Overlay toolState() { return overlay; }
}
