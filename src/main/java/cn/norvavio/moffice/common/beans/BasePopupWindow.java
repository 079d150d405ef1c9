package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup tied to an anchor view: subclasses set the content, call preparePopup (or prepare)
 * and then place popupWindow themselves; showPopup(focusable) drops it under the anchor.
 */
public class BasePopupWindow {
  /** The view the popup belongs to (anchorView is the same view). */
  protected final View anchor;
  protected final View anchorView;
  protected final Context context;
  protected final WindowManager windowManager;
  protected final PopupWindow popupWindow;
  private View content;
  private PopupWindow.OnDismissListener onDismiss;

  public BasePopupWindow(View anchor) {
    this.anchor = anchor;
    this.anchorView = anchor;
    this.context = anchor.getContext();
    this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    this.popupWindow = new PopupWindow(context);
    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    popupWindow.setOutsideTouchable(true);
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      public void onDismiss() { if (onDismiss != null) onDismiss.onDismiss(); }
    });
  }

  public void setContentView(View view) {
    content = view;
    popupWindow.setContentView(view);
  }

  /** Sizes the window to its content before it is placed. */
  public void preparePopup() {
    if (content == null) throw new IllegalStateException("setContentView first");
    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setTouchable(true);
  }

  protected void prepare() { preparePopup(); }

  public void showPopup(boolean focusable) {
    preparePopup();
    popupWindow.setFocusable(focusable);
    popupWindow.showAsDropDown(anchor);
  }

  public void setOnDismissListener(PopupWindow.OnDismissListener l) { onDismiss = l; }

  public void dismiss() { popupWindow.dismiss(); }

  public boolean isShowing() { return popupWindow.isShowing(); }
}
