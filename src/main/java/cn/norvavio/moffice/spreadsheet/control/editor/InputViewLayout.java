/*
 * Frame layout for the input area: a full-size coloured background with the inflated phone or pad
 * edit layout on top. On pads the height it reports is reduced by a small offset. Whenever its
 * size or visibility changes, and layoutEventsEnabled is set, it sends that height through
 * AppMessenger's Edit_layout_height_change event.
 */
package cn.norvavio.moffice.spreadsheet.control.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
  
  public InputViewLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    boolean isPhone = DeviceUtil.isPhoneMode(context);
    // This offset applies only on pads and is 2 dp rounded to pixels. At density 1.5 it is
    // (int)(3.0 + 0.5) = 3 px; phones use 0.
    this.heightOffset = (!isPhone ? (int)(getResources().getDisplayMetrics().density * 2.0F + 0.5F) : 0);
    int layoutId = isPhone ? R.layout.phone_ss_edit_layout : R.layout.pad_et_edit_layout;
    LinearLayout background = new LinearLayout(context);
    background.setBackgroundColor(getResources().getColor(isPhone ? R.color.phone_ss_input_bg_l : R.color.phone_ss_key_bg));
    addView(background, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    if (isPhone) {
      ((FrameLayout.LayoutParams)background.getLayoutParams()).topMargin = UnitUtil.dpToPx(getContext(), 2.0F);
    }
    addView((LinearLayout)LayoutInflater.from(context).inflate(layoutId, null), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    setClickable(true);
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    // The offset is subtracted before the superclass sees the new height, and the same reduced
    // value is broadcast.
    super.onSizeChanged(w, h - this.heightOffset, oldw, oldh);
    if (AppConfig2.layoutEventsEnabled) {
      AppMessenger.getInstance().send(AppMessenger.Event.Edit_layout_height_change, Integer.valueOf(h - this.heightOffset));
    }
  }
  
  @Override
  public void setVisibility(int visibility)
  {
    super.setVisibility(visibility);
    if (AppConfig2.layoutEventsEnabled) {
      // GONE reports 0, while VISIBLE and INVISIBLE both report the laid-out height minus the
      // offset.
      AppMessenger.getInstance().send(AppMessenger.Event.Edit_layout_height_change, Integer.valueOf(getVisibility() == View.GONE ? 0 : getHeight() - this.heightOffset));
    }
  }
}
