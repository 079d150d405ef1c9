package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;

import cn.norvavio.moffice.spreadsheet.view.GridSheetLayoutInfo;

/** A layer over the grid that shows a sheet's drawing objects and takes gestures on them. */
public interface DrawingLayer {
  void setAreaRects(Rect[] areas);

  boolean onLongPressConsumed(MotionEvent e);

  void refresh();

  void destroy();

  boolean onDoubleTap(MotionEvent e);

  boolean onDoubleTapEvent(MotionEvent e);

  boolean onDown(MotionEvent e);

  boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

  boolean onSingleTapConfirmed(MotionEvent e);

  boolean onSingleTapUp(MotionEvent e);

  void setGridSheetLayoutInfo(GridSheetLayoutInfo info);

  void setSheet(Worksheet sheet);
}
