package unnamed;

import android.graphics.Point;

/**
 * Maps touch points of the grid view to the coordinates its metrics use. The grid's metrics
 * place cells in view pixels (scroll and frozen panes applied), so a touch maps onto itself.
 */
public final class CoordinateMapper {
  public static Point newPoint(int x, int y) { return new Point(x, y); }

  public void mapTo(int x, int y, Point out) { out.set(toGridX(x), toGridY(y)); }

  public int toGridX(int x) { return x; }

  public int toGridY(int y) { return y; }
}
