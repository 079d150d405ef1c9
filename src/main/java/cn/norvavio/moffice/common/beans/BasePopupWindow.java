// GEN
package cn.norvavio.moffice.common.beans;

public class BasePopupWindow {
  public cn.norvavio.moffice.common.beans.Anchor anchor;
  public android.widget.PopupWindow popupWindow;
  public android.view.WindowManager windowManager;
  public BasePopupWindow(android.view.View a0) {}
  public BasePopupWindow() {}
  public void dismiss() { }
  public boolean isShowing() { return false; }
  public void preparePopup() { }
  public void setContentView(android.view.View a0) { }
}
