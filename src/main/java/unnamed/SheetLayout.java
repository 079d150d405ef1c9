package unnamed;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Where a sheet's panes are on screen: each pane shows the sheet from sheetOrigin in screenRect
 * (0 frozen corner, 1 frozen rows, 2 frozen columns, 3 the scrolling pane; an empty rect is no pane),
 * beside row and column headers headerSize.x wide and headerSize.y high.
 */
public class SheetLayout {
  public static class Pane {
    public final Rect screenRect = new Rect();
    public final Point sheetOrigin = new Point();
  }

  public final Pane[] panes = { new Pane(), new Pane(), new Pane(), new Pane() };
  public final Point headerSize = new Point();
}
