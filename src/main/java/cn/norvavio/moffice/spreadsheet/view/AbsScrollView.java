// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class AbsScrollView {
  public AbsScrollView(android.content.Context a0, android.util.AttributeSet a1) {}
  public AbsScrollView() {}
  public boolean onDoubleTap(android.view.MotionEvent a0) { return false; }
  public boolean onDoubleTapEvent(android.view.MotionEvent a0) { return false; }
  public boolean onDown(android.view.MotionEvent a0) { return false; }
  public boolean onFling(android.view.MotionEvent a0, android.view.MotionEvent a1, float a2, float a3) { return false; }
  public boolean onKeyDown(int a0, android.view.KeyEvent a1) { return false; }
  public void onLongPress(android.view.MotionEvent a0) { }
  public boolean onScroll(android.view.MotionEvent a0, android.view.MotionEvent a1, float a2, float a3) { return false; }
  public void onShowPress(android.view.MotionEvent a0) { }
  public boolean onSingleTapConfirmed(android.view.MotionEvent a0) { return false; }
  public boolean onSingleTapUp(android.view.MotionEvent a0) { return false; }
}
