package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

/** A horizontal bar of equal-width text buttons (copy, paste, ...). */
public class BaseButtonBar extends LinearLayout {
  /** One text button of the bar. */
  public static class BarItem_button extends Button {
    public BarItem_button(Context context) {
      super(context);
      setGravity(Gravity.CENTER);
    }
  }

  public BaseButtonBar(Context context, List<? extends View> items) {
    super(context);
    setOrientation(HORIZONTAL);
    for (View v : items) addView(v, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
  }
}
