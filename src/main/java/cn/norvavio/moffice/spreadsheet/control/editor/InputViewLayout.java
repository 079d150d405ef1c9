package cn.norvavio.moffice.spreadsheet.control.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;

import unnamed.AppConfig2;
import unnamed.AppMessenger;
import unnamed.DeviceUtil;
import unnamed.UnitUtil;

public class InputViewLayout
  extends FrameLayout
{
  private int heightOffset = 0;
  
  public InputViewLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    boolean bool = DeviceUtil.isPhoneMode(paramContext);
    // On non-phone screens, 2dp is rounded to pixels: density 1.5 gives 3.5, truncated to 3.
    this.heightOffset = (!bool ? (int)(getResources().getDisplayMetrics().density * 2.0F + 0.5F) : 0);
    int i = bool ? R.layout.phone_ss_edit_layout : R.layout.pad_et_edit_layout;
    LinearLayout localLinearLayout = new LinearLayout(paramContext);
    localLinearLayout.setBackgroundColor(getResources().getColor(bool ? R.color.phone_ss_input_bg_l : R.color.phone_ss_key_bg));
    // The first child is a full-size background layer; the inflated layout sits on top and wraps
    // its content.
    addView(localLinearLayout, new FrameLayout.LayoutParams(-1, -1));
    if (bool) {
      ((FrameLayout.LayoutParams)localLinearLayout.getLayoutParams()).topMargin = UnitUtil.dpToPx(getContext(), 2.0F);
    }
    addView((LinearLayout)LayoutInflater.from(paramContext).inflate(i, null), new FrameLayout.LayoutParams(-1, -2));
    // Being clickable, this layout consumes touches so they don't reach views beneath it.
    setClickable(true);
  }
  
  @Override
  protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // Both super and the event see the height minus heightOffset.
    super.onSizeChanged(paramInt1, paramInt2 - this.heightOffset, paramInt3, paramInt4);
    if (AppConfig2.layoutEventsEnabled) {
      AppMessenger.getInstance().send(AppMessenger.Event.Edit_layout_height_change, Integer.valueOf(paramInt2 - this.heightOffset));
    }
  }
  
  @Override
  public void setVisibility(int paramInt)
  {
    super.setVisibility(paramInt);
    if (AppConfig2.layoutEventsEnabled) {
      // GONE reports 0; INVISIBLE still reports the current height minus the offset.
      AppMessenger.getInstance().send(AppMessenger.Event.Edit_layout_height_change, Integer.valueOf(getVisibility() == 8 ? 0 : getHeight() - this.heightOffset));
    }
  }
}
