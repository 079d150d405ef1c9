package cn.norvavio.moffice.spreadsheet.control.tabhost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.norvavio.moffice.R;

/**
 * A sheet tab of the tab bar that SheetTabsController drives: the built tab (rename popup, taps)
 * plus a long press, the sheet menu (insert, delete, rename, copy, colour, hide), the tab colour
 * and the hidden-sheet mark.
 */
public class TabButton extends cn.norvavio.moffice.spreadsheet.ui.tabhost.TabButton {
  public interface TapEventListener {
    boolean onLongPress(View v);

    boolean onDoubleTap();

    boolean onRename(String name);

    boolean onSingleTap();
  }

  public interface EditActionListener {
    void onEditStart();

    void onEditEnd();
  }

  /** The menu now shown, by any tab. */
  private static PopupWindow shownMenu;
  private EditActionListener editListener;
  private PopupWindow menu;
  private Button insertButton, deleteButton, renameButton, copyButton, colorButton, hideButton;
  private int bgColor;
  private final Paint colorPaint = new Paint();

  public TabButton(Context context, String name) {
    super(context, name);
  }

  public void setTapEvnetListener(final TapEventListener l) {
    setTapEvnetListener(new OnTabTapEventListener() {
      public boolean onDoubleTap() { return l.onDoubleTap(); }

      public boolean onSingleTapConfirmed() { return l.onSingleTap(); }

      public boolean validateText(String text) {
        boolean ok = l.onRename(text);
        if (ok && editListener != null) editListener.onEditEnd();
        return ok;
      }
    });
    setOnLongClickListener(new OnLongClickListener() {
      public boolean onLongClick(View v) { return l.onLongPress(v); }
    });
  }

  public void setOnEditActionListener(EditActionListener l) { editListener = l; }

  /** Opens the name editor over the tab. */
  public void enterEdit() {
    if (editListener != null) editListener.onEditStart();
    showEditPopup();
  }

  /** Closes the name editor; the name stays what the editor last committed. */
  public void finishEdit() {
    dismissEditPopup();
    if (editListener != null) editListener.onEditEnd();
  }

  public void cancelEdit() { finishEdit(); }

  /** Builds the menu once; true when it is ready to show. */
  public boolean initMenu() {
    if (menu != null) return true;
    Context c = getContext();
    LinearLayout bar = new LinearLayout(c);
    bar.setOrientation(LinearLayout.VERTICAL);
    bar.setBackgroundColor(0xFFF0F0F0);
    // two rows of three, so that each button has room on a phone
    LinearLayout top = new LinearLayout(c), bottom = new LinearLayout(c);
    bar.addView(top);
    bar.addView(bottom);
    insertButton = item(top, R.string.sheet2_tab_insert);
    deleteButton = item(top, R.string.public_delete);
    renameButton = item(top, R.string.public_rename);
    copyButton = item(bottom, R.string.sheet2_tab_copy);
    colorButton = item(bottom, R.string.sheet2_tab_color);
    hideButton = item(bottom, R.string.phone_ss_sheet_op_hide);
    menu = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    menu.setBackgroundDrawable(new ColorDrawable(0xFFF0F0F0));
    menu.setOutsideTouchable(true);
    return true;
  }

  private static Button item(LinearLayout bar, int text) {
    Button b = new Button(bar.getContext());
    b.setText(text);
    bar.addView(b, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return b;
  }

  /** Shows the menu above the tab. */
  public void showMenu() {
    hideMenu();
    if (menu == null || getWindowToken() == null) return;
    menu.getContentView().measure(0, 0);
    menu.showAsDropDown(this, 0, -getHeight() - menu.getContentView().getMeasuredHeight());
    shownMenu = menu;
  }

  public static void hideMenu() {
    if (shownMenu != null && shownMenu.isShowing()) shownMenu.dismiss();
    shownMenu = null;
  }

  public Button getInsertButton() { return insertButton; }

  public Button getDeleteButton() { return deleteButton; }

  public Button getRenameButton() { return renameButton; }

  public Button getCopyButton() { return copyButton; }

  public Button getColorButton() { return colorButton; }

  public Button getHideButton() { return hideButton; }

  /** The tab colour as ARGB; 0 is none. */
  public void setBgColor(int argb) {
    bgColor = argb;
    invalidate();
  }

  public int getBgColor() { return bgColor; }

  /** Marks a hidden sheet's tab (shown while hidden sheets are shown) by dimming it. */
  public void setHiddenIconVisiable(boolean visible) {
    setAlpha(visible ? 0.5f : 1f);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (bgColor != 0) {
      colorPaint.setColor(bgColor);
      int h = Math.max(2, getHeight() / 8);
      canvas.drawRect(getPaddingLeft(), getHeight() - h, getWidth() - getPaddingRight(), getHeight(), colorPaint);
    }
  }
}
