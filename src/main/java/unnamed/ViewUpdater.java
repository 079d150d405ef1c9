package unnamed;

/** What the grid is doing now: mode 0 normal, 1 dragging a fill handle. */
public final class ViewUpdater {
  public static final class State {
    private int mode;

    public int getMode() { return mode; }

    public void setMode(int mode) { this.mode = mode; }
  }

  private static final ViewUpdater INSTANCE = new ViewUpdater();
  private final State state = new State();

  public static ViewUpdater getInstance() { return INSTANCE; }

  // --- keyboard navigation (GridNavigator) ---
  public static ViewUpdater instance() { return INSTANCE; }

  private final FillState fillState = new FillState();

  public FillState fillState() { return fillState; }

  /** Shows a cell chosen by the keys: the grid is drawn again around the new selection. */
  public final class Selector {
    public void select(int row, int column, boolean extend) { requestRender(); }
  }

  private final Selector selector = new Selector();

  public Selector selector() { return selector; }

  public State getState() { return state; }

  private final CellEditorState input = new CellEditorState();

  /** The grid's in-place editors (getInputMode 1 while a comment is edited). */
  public CellEditorState getInputController() { return input; }

  /** Redraws the grid on screen (from any thread). */
  public void requestRender() {
    android.view.View g = cn.norvavio.moffice.spreadsheet.SpreadsheetState.gridView;
    if (g != null) g.postInvalidate();
  }
}
