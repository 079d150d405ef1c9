package cn.norvavio.moffice.spreadsheet.control.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import cn.norvavio.moffice.R;

/**
 * Shows one of two overlaid buttons; mView tracks the visible one and receives clicks and pressed
 * state.
 */
public class PopupKey
  extends FrameLayout
{
  private final Button charButton;
  private final ImageButton imageButton;
  private View mView;
  
  public PopupKey(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.charButton = new Button(paramContext);
    this.imageButton = new ImageButton(paramContext);
    addView(this.charButton, -1, -1);
    addView(this.imageButton, -1, -1);
    this.charButton.setVisibility(8);
    this.charButton.setBackgroundResource(R.drawable.et_edit_key_selector);
    this.imageButton.setVisibility(8);
    this.imageButton.setBackgroundResource(R.drawable.et_edit_key_selector);
  }
  
  @Override
  public boolean performClick()
  {
    // Before either setter has run, a click does nothing and returns false.
    if (this.mView != null) {
      return this.mView.performClick();
    }
    return false;
  }
  
  /**
   * paramCharacter must be non-null; shows the text button and hides the image one.
   */
  public void setButtonListener(Character paramCharacter, View.OnClickListener paramOnClickListener)
  {
    this.charButton.setVisibility(0);
    this.imageButton.setVisibility(8);
    this.charButton.setText(String.valueOf(paramCharacter.charValue()));
    this.charButton.setOnClickListener(paramOnClickListener);
    this.mView = this.charButton;
  }
  
  public void setImageButtonListener(int paramInt, View.OnClickListener paramOnClickListener)
  {
    this.imageButton.setVisibility(0);
    this.charButton.setVisibility(8);
    this.imageButton.setImageResource(paramInt);
    this.imageButton.setOnClickListener(paramOnClickListener);
    this.mView = this.imageButton;
  }
  
  /**
   * Ignored; listeners must be given through setButtonListener or setImageButtonListener.
   */
  @Override
  @Deprecated
  public void setOnClickListener(View.OnClickListener paramOnClickListener) {}
  
  @Override
  public void setPressed(boolean paramBoolean)
  {
    // Pressed state goes to the active button; the frame itself is only pressed when none is set.
    if (this.mView != null)
    {
      this.mView.setPressed(paramBoolean);
      return;
    }
    super.setPressed(paramBoolean);
  }
}
