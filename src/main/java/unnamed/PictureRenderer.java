package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Draws a prepared chart as a picture into a rectangle of the grid. */
public final class PictureRenderer {
  private static final PictureRenderer INSTANCE = new PictureRenderer();
  private final ChartRenderer chartRenderer = new ChartRenderer();

  public static PictureRenderer instance() { return INSTANCE; }

  /** clip keeps the picture inside rect; mode 0 is the screen (the only one drawn here). */
  public void render(Canvas canvas, Paint paint, Chart chart, Rect rect, boolean clip, byte mode) {
    canvas.save();
    if (clip) canvas.clipRect(rect);
    chartRenderer.draw(canvas, paint, chart.data, rect.left, rect.top, rect.width(), rect.height());
    canvas.restore();
  }
}
