// GEN
package unnamed;

public interface DrawingLayer {
  default void destroy() { }
  default boolean onDoubleTap(android.view.MotionEvent a0) { return false; }
  default boolean onDoubleTapEvent(android.view.MotionEvent a0) { return false; }
  default boolean onDown(android.view.MotionEvent a0) { return false; }
  default boolean onLongPressConsumed(android.view.MotionEvent a0) { return false; }
  default boolean onScroll(android.view.MotionEvent a0, android.view.MotionEvent a1, float a2, float a3) { return false; }
  default boolean onSingleTapConfirmed(android.view.MotionEvent a0) { return false; }
  default boolean onSingleTapUp(android.view.MotionEvent a0) { return false; }
  default void refresh() { }
  default void setAreaRects(android.graphics.Rect[] a0) { }
  default void setGridSheetLayoutInfo(cn.norvavio.moffice.spreadsheet.view.GridSheetLayoutInfo a0) { }
  default void setSheet(unnamed.Sheet a0) { }
}
