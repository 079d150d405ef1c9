// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class SheetModel {
  public unnamed.CellEditorState cellEditor;
  public int columnCount;
  public int contentHeight;
  public int contentWidth;
  public int frozenHeight;
  public int frozenWidth;
  public int height;
  public android.text.Layout layout;
  public int overscrollState;
  public boolean resetPending;
  public int rowCount;
  public cn.norvavio.moffice.spreadsheet.view.SavedOverscroll savedOverscroll;
  public float scale;
  public int scrollX;
  public int scrollY;
  public unnamed.Viewport viewport;
  public int width;
  public float zoomRatio;
  public int columnX(int a0) { return 0; }
  public unnamed.Worksheet getSheet() { return null; }
  public boolean isFrozen() { return false; }
  public int maxOverscrollX() { return 0; }
  public int maxOverscrollY() { return 0; }
  public int rowY(int a0) { return 0; }
  public int viewportHeight() { return 0; }
  public int viewportWidth() { return 0; }
}
