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
  /** The screen's grid colours. */
  public final GridStyle paintHelper;

  protected GridMetrics(SheetDocument document, Zoom zoom, GridStyle paintHelper) {
    this.document = document;
    this.zoom = zoom;
    this.paintHelper = paintHelper;
  }

  /** The sheet shows its grid lines (Excel's "gridlines" view option). */
  public boolean showGridLines() { return document.getWorksheet().getPoiSheet().isDisplayGridlines(); }

  public abstract int rowHeight(int row);

  public abstract int columnWidth(int column);

  /** Canvas x of the column's left edge. */
  public abstract int columnLeft(int column);

  /** Canvas y of the row's top edge. */
  public abstract int rowTop(int row);
}
