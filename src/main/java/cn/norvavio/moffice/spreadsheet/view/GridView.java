// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class GridView {
  public android.view.View headerLayout;
  public Object createViewState() { return null; }
  public unnamed.CellPosition getCellAt(int a0, int a1) { return null; }
  public int getHeight() { return 0; }
  public int getVisibleColumns() { return 0; }
  public int getVisibleRows() { return 0; }
  public int getWidth() { return 0; }
  public void onKeyDown(int a0, android.view.KeyEvent a1) { }
  public void scrollBy(int a0, int a1) { }
  public void scrollToRect(unnamed.CellRange a0, boolean a1, boolean a2) { }
  public void setCancelScroll(boolean a0) { }
  public void setInputLocked(boolean a0) { }
  public void setWillNotDraw(boolean a0) { }
  public static interface SelectListener {
    default void onCellSelected(int a0, int a1) { }
    default void onPaneChanged(int a0, android.graphics.Rect a1) { }
    default void onRefresh() { }
    default void onResizeColBegin(int a0) { }
    default void onResizeColEnd() { }
    default void onResizeColMove(int a0) { }
    default void onResizeRowBegin(int a0) { }
    default void onResizeRowEnd() { }
    default void onResizeRowMove(int a0) { }
    default void onSelectionRectChanged(android.graphics.Rect a0) { }
    default void onViewportChanged(android.graphics.Rect a0) { }
    default void onZoomChanged(float a0) { }
  }
}
