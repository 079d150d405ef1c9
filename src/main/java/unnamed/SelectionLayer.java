package unnamed;

/** The selection drawn over the grid: shown or hidden (hidden while zooming). */
public class SelectionLayer {
  private final SheetPainter painter;

  SelectionLayer(SheetPainter painter) { this.painter = painter; }

  public void setVisible(boolean visible) { painter.layers[3].visible = visible; }

  public void update(CellCursor cursor) { }
}
