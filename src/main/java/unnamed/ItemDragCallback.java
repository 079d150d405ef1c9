package unnamed;

import android.graphics.Canvas;
import android.view.View;

/** Draws the dragged item under the pointer while it is dragged. */
public final class ItemDragCallback {
  private final View view;

  public ItemDragCallback(View view) { this.view = view; }

  /** Draws the item centred on x (in the canvas's coordinates), at the item's own top. */
  public void drawShadow(Canvas canvas, float x, int top) {
    canvas.save();
    canvas.translate(x - view.getWidth() / 2f, top);
    view.draw(canvas);
    canvas.restore();
  }
}
