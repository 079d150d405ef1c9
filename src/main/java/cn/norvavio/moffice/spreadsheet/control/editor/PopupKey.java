/*
 * Key view holding a text button and an image button stacked in the same frame; both are hidden at
 * first, and at most one shows at a time. Whichever setter ran last makes its button visible,
 * hides the other and stores it in mView. Clicks and pressed state on the frame are then forwarded
 * to that button. The frame's own setOnClickListener does nothing, so listeners go only through
 * the two setters.
 */
package cn.norvavio.moffice.spreadsheet.control.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import cn.norvavio.moffice.R;

public class PopupKey
  extends FrameLayout
{
  private final Button charButton;
  private final ImageButton imageButton;
  /**
   * This is the button currently shown. It is null until a setter runs; until then performClick
   * returns false and setPressed falls back to the frame itself.
   */
  private View mView;
  
  public PopupKey(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.charButton = new Button(context);
    this.imageButton = new ImageButton(context);
    addView(this.charButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    addView(this.imageButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.charButton.setVisibility(View.GONE);
    this.charButton.setBackgroundResource(R.drawable.et_edit_key_selector);
    this.imageButton.setVisibility(View.GONE);
    this.imageButton.setBackgroundResource(R.drawable.et_edit_key_selector);
  }
  
  @Override
  public boolean performClick()
  {
    if (this.mView != null) {
      return this.mView.performClick();
    }
    return false;
  }
  
  /**
   * character must be non-null; shows the text button and hides the image one.
   */
  public void setButtonListener(Character character, View.OnClickListener listener)
  {
    this.charButton.setVisibility(View.VISIBLE);
    this.imageButton.setVisibility(View.GONE);
    this.charButton.setText(String.valueOf(character.charValue()));
    this.charButton.setOnClickListener(listener);
    this.mView = this.charButton;
  }
  
  /**
   * This mirrors setButtonListener, but shows the image button with the drawable resId and routes
   * clicks and pressed state to it.
   */
  public void setImageButtonListener(int resId, View.OnClickListener listener)
  {
    this.imageButton.setVisibility(View.VISIBLE);
    this.charButton.setVisibility(View.GONE);
    this.imageButton.setImageResource(resId);
    this.imageButton.setOnClickListener(listener);
    this.mView = this.imageButton;
  }
  
  @Override
  @Deprecated
  public void setOnClickListener(View.OnClickListener listener) {}
  
  @Override
  public void setPressed(boolean pressed)
  {
    if (this.mView != null)
    {
      this.mView.setPressed(pressed);
      return;
    }
    super.setPressed(pressed);
  }
}
