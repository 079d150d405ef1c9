package unnamed;

import cn.norvavio.moffice.spreadsheet.view.SheetModel;

/** The visible window of the grid. */
public class Viewport {
  private final SheetModel model;
  public final Metrics metrics = new Metrics();

  public Viewport(SheetModel model) { this.model = model; }

  public int width, height;

  public void resize(int width, int height) { this.width = width; this.height = height; }

  /** True when the whole range is inside the scrolled window. */
  public boolean contains(CellRange r) {
    int xl = model.columnX(r.startColumn) - model.scrollX, xr = model.columnX(r.endColumn + 1) - model.scrollX;
    int yt = model.rowY(r.startRow) - model.scrollY, yb = model.rowY(r.endRow + 1) - model.scrollY;
    return xl >= 0 && yt >= 0 && xr <= width && yb <= height;
  }

  /** The zoom of the grid (1 at 100%). */
  public float getZoom() { return model.scale / 100; }

  /** Content (the grid at its zoom) to the window: the scroll taken away. */
  public Transform getTransform() { return new Transform(-model.scrollX, -model.scrollY); }

  /** A window point as a point of the content. */
  public android.graphics.PointF toContentPoint(float x, float y) {
    return new android.graphics.PointF(x + model.scrollX, y + model.scrollY);
  }

  /** A shift from content to window coordinates. */
  public static final class Transform {
    private final float dx, dy;

    Transform(float dx, float dy) { this.dx = dx; this.dy = dy; }

    public void copyTo(android.graphics.Matrix m) { m.setTranslate(dx, dy); }
  }

  /** Screen density: dp to pixels. */
  public static class Metrics {
    public float toPixels(float dp) { return dp * android.content.res.Resources.getSystem().getDisplayMetrics().density; }
  }
}
