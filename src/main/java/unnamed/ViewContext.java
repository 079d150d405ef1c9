package unnamed;

/** The grid view a layer draws for (GridViewHost). */
public interface ViewContext {
  /** The view at one moment: its cell area, the top-left cell shown and its origin. */
  final class Snapshot {
    public final android.graphics.Rect contentRect;
    public final CellPosition cursor;
    public final android.graphics.Point origin;

    Snapshot(android.graphics.Rect contentRect, CellPosition cursor, android.graphics.Point origin) {
      this.contentRect = contentRect;
      this.cursor = cursor;
      this.origin = origin;
    }
  }
}
