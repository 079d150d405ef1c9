// GEN
package cn.norvavio.moffice.spreadsheet.baseframe;

public class EvBaseView extends android.view.View {
  public unnamed.GridRenderer.Frame frame;
  public int offsetX;
  public int offsetY;
  public boolean sheetChanged;
  public Object viewHeight;
  public Object viewWidth;
  public EvBaseView(android.content.Context a0) { super(a0, null); }
  public EvBaseView(android.content.Context a0, android.util.AttributeSet a1) { super(a0, a1); }
  public EvBaseView(android.content.Context a0, android.util.AttributeSet a1, int a2) { super(a0, a1, a2); }
  public void clampOffset() { }
  protected android.graphics.Bitmap createSnapshot(int a0, int a1) { return null; }
  public int getContentHeight() { return 0; }
  public int getContentWidth() { return 0; }
  public int getViewportHeight() { return 0; }
  public int getViewportWidth() { return 0; }
  public boolean isFlinging() { return false; }
  public void onCellChanged() { }
  public android.view.inputmethod.InputConnection onCreateInputConnection(android.view.inputmethod.EditorInfo a0) { return null; }
  public void onCursorMoved() { }
  public void onDestroy() { }
  public void onDraw(android.graphics.Canvas a0) { }
  public void onFlingEnd(int a0, int a1) { }
  public void onFlingStart(int a0, int a1) { }
  public boolean onKeyDown(int a0, android.view.KeyEvent a1) { return false; }
  public boolean onKeyUp(int a0, android.view.KeyEvent a1) { return false; }
  public void onLayoutChanged() { }
  public void onScrollSettle(int a0, int a1) { }
  public void onScrollStep(int a0, int a1) { }
  protected void onScrollTo(int a0, int a1) { }
  public void onSheetChanged() { }
  public void onZoomChanged(int a0) { }
  public void onZoomCommitted(int a0) { }
  public void onZoomEnded(int a0) { }
  public void onZoomStarted(int a0) { }
  public void redraw() { }
  public void refresh() { }
  public void scrollTo(int a0, int a1) { }
  public void setContentSize(int a0, int a1) { }
  public void setInitialize(android.app.Activity a0) { }
  public void setScrollPosition(int a0, int a1) { }
  public void setWillNotDraw(boolean a0) { }
  protected void syncViewport(int a0, int a1) { }
  public void updateOffset() { }
}
