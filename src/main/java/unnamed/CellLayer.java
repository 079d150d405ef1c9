package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A layer of the grid that walks the cells of a range (drawCells), given the pass's shared state
 * (renderState) and a rectangle it moves from cell to cell (cellRect).
 */
public abstract class CellLayer {
  protected LayerContext renderState;
  protected final Rect cellRect = new Rect();

  protected CellLayer(LayerContext rc) { this.renderState = rc; }

  /** Draws the range: state of the previous pass is dropped first. */
  public final void draw(Canvas canvas, Paint paint, DrawRange range, GridMetrics helper) {
    resetState();
    drawCells(canvas, paint, range, helper);
  }

  protected void resetState() { cellRect.setEmpty(); }

  protected abstract void drawCells(Canvas canvas, Paint paint, DrawRange range, GridMetrics helper);

  public void destroy() { renderState = null; }
}
