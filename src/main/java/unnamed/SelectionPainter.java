package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Marks the last header of a whole-row (rows) or whole-column selection with a round handle on its far edge. */
public final class SelectionPainter {
  private static final Paint PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

  private SelectionPainter() { }

  public static void drawSelectionMarker(Canvas canvas, boolean rows, GridViewHost host, GridMetrics metrics, Rect header) {
    float r = Math.max(3, Math.min(header.width(), header.height()) / 4f);
    float x = rows ? header.exactCenterX() : header.right, y = rows ? header.bottom : header.exactCenterY();
    PAINT.setStyle(Paint.Style.FILL);
    PAINT.setColor(0xFFFFFFFF);
    canvas.drawCircle(x, y, r, PAINT);
    PAINT.setStyle(Paint.Style.STROKE);
    PAINT.setStrokeWidth(2);
    PAINT.setColor(0xFF21A366);
    canvas.drawCircle(x, y, r, PAINT);
  }
}
