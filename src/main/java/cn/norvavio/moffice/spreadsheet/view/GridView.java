package cn.norvavio.moffice.spreadsheet.view;

import android.graphics.Rect;

import unnamed.CellPosition;
import unnamed.CellRange;
import unnamed.SheetSelection;

/**
 * The grid as the selection overlay drives it while a range is dragged: cells under a point,
 * the visible extent, scrolling and locking its own input; SelectListener hears the grid's changes.
 */
public interface GridView {
  SheetSelection createViewState();

  CellPosition getCellAt(int x, int y);

  int getWidth();

  int getHeight();

  int getVisibleColumns();

  int getVisibleRows();

  void scrollBy(int dx, int dy);

  /** Scrolls until the range shows, keeping its bottom or right end in view when asked. */
  void scrollToRect(CellRange range, boolean bottomEnd, boolean rightEnd);

  void setCancelScroll(boolean cancel);

  void setInputLocked(boolean locked);

  interface SelectListener {
    void onCellSelected(int column, int row);

    void onPaneChanged(int edge, Rect source);

    void onRefresh();

    void onResizeColBegin(int x);

    void onResizeColEnd();

    void onResizeColMove(int x);

    void onResizeRowBegin(int y);

    void onResizeRowEnd();

    void onResizeRowMove(int y);

    void onSelectionRectChanged(Rect source);

    void onViewportChanged(Rect source);

    void onZoomChanged(float zoom);
  }
}
