package unnamed;

/**
 * Sizes and positions of the drawn sheet's rows and columns on the canvas (pixels at the current
 * zoom), the document drawn and the zoom.
 */
public abstract class GridMetrics {
  /** The zoom: scaleFor(1) is pixels per point. */
  public static final class Zoom {
    private final float scale;

    public Zoom(float scale) { this.scale = scale; }

    public float scaleFor(float points) { return points * scale; }
  }

  public final SheetDocument document;
  public final Zoom zoom;

  protected GridMetrics(SheetDocument document, Zoom zoom) {
    this.document = document;
    this.zoom = zoom;
  }

  public abstract int rowHeight(int row);

  public abstract int columnWidth(int column);

  /** Canvas x of the column's left edge. */
  public abstract int columnLeft(int column);

  /** Canvas y of the row's top edge. */
  public abstract int rowTop(int row);
}
