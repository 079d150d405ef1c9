package unnamed;

/** The cells (inclusive) of the grid pane that the selection layer draws over. */
public final class CellSelection {
  public int left, top, right, bottom;

  public CellSelection(int top, int left, int bottom, int right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }
}
