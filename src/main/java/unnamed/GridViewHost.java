package unnamed;

import android.view.View;

/** The grid view as its layers and handles see it: its view, metrics and touch mapping. */
public final class GridViewHost implements ViewContext {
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

  /**
   * The selection handles on screen: where they are, and the mode, 4096 while a dialog has the
   * user pick cells (Show_cellselect_mode until Dismiss_cellselect_mode: the cells take no edits).
   */
  public final class Overlay implements AppMessenger.Listener {
    private int mode;

    @Override
    public void onEvent(Object[] args) { mode = 4096; }

    public final android.graphics.Rect start = new android.graphics.Rect(), end = new android.graphics.Rect();

    public void update(android.graphics.Rect startBounds, android.graphics.Rect endBounds) {
      if (startBounds == null) start.setEmpty(); else start.set(startBounds);
      if (endBounds == null) end.setEmpty(); else end.set(endBounds);
    }

    public int getMode() { return mode; }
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
}
