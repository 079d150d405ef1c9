package unnamed;

import android.graphics.Rect;

/**
 * What the grid's cell layers share in one pass: where the first cell of the pass starts on the
 * canvas (originX, originY), the area already on screen that needs no drawing (clipRect) or the
 * only area to draw (dirtyRect, when not empty), and the sheet's merged areas.
 */
public final class LayerContext {
  public int originX, originY;
  public final Rect clipRect = new Rect();
  /** The part of the canvas the pass's grid occupies. */
  public final Rect gridBounds = new Rect();
  public final Rect dirtyRect = new Rect();
  public final SelectionSet selection = new SelectionSet();
  public BorderResolver borderResolver;
}
