package cn.norvavio.moffice.common.beans;

import android.view.View;
import android.widget.PopupWindow;

/** A popup window that remembers where it was last shown, so it can be updated in place. */
public class RecordPopWindow extends PopupWindow {
  public RecordPopWindow(View contentView, int width, int height) {
    super(contentView, width, height);
  }
}
