package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import cn.norvavio.moffice.OfficeApp;

/** The selection's drawing state: its two handles' centres and its frame rectangles. */
public final class BorderCache {
  /** outer: the selection's frame; inner: the part inside the frame line. */
  public static final class Rects {
    public final Rect outer = new Rect(), inner = new Rect();
  }

  private static final int RADIUS = (int) (6 * OfficeApp.density);
  public final Point startHandle = new Point(), endHandle = new Point();
  public final Rects rects = new Rects();

  /** Draws a round handle centred on p; returns the rectangle it covers. */
  public static Rect drawHandle(Canvas canvas, Paint paint, Point p) {
    paint.reset();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(0xFFFFFFFF);
    canvas.drawCircle(p.x, p.y, RADIUS, paint);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(2);
    paint.setColor(0xFF21A366);
    canvas.drawCircle(p.x, p.y, RADIUS, paint);
    paint.reset();
    return new Rect(p.x - RADIUS, p.y - RADIUS, p.x + RADIUS, p.y + RADIUS);
  }
}
