package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A grid layer made of child renderers, drawn in their order over the pane's cells when the
 * layer has something to show (shouldDraw and hasFilterContent).
 */
public abstract class ChartLayer implements LayerRenderer {
  protected ViewContext context;
  /** The same view, as the shape layers name it. */
  protected ViewContext drawContext;
  private LayerRenderer[] children;

  protected ChartLayer(ViewContext context, int childCount) {
    this.context = this.drawContext = context;
    this.children = new LayerRenderer[childCount];
    init();
  }

  protected void init() { }

  protected final void addRenderer(LayerRenderer renderer, int index) { children[index] = renderer; }

  protected final void addLayer(LayerRenderer layer, int index) { addRenderer(layer, index); }

  protected boolean shouldDraw(GridMetrics metrics) { return true; }

  protected boolean hasFilterContent(GridMetrics metrics) { return true; }

  @Override
  public boolean draw(Canvas canvas, Paint paint, VisibleRange range, GridMetrics metrics) {
    if (children == null || !shouldDraw(metrics) || !hasFilterContent(metrics)) return false;
    boolean drawn = false;
    for (LayerRenderer r : children) if (r != null) drawn |= r.draw(canvas, paint, range, metrics);
    return drawn;
  }

  @Override
  public void destroy() {
    if (children != null) for (LayerRenderer r : children) if (r != null) r.destroy();
    children = null;
    context = drawContext = null;
  }
}
