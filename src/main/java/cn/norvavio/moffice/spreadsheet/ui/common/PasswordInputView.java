/*
 * Collects a password and its confirmation, with a clear icon for each field and a show-password
 * checkbox. The checkbox listener switches the text transformation of both fields together.
 * verifyMatch compares the two texts: on a mismatch it checks the box, which reveals both fields,
 * shows the clear icons and a toast; on a match it hides the icons and masks the fields again. The
 * constructor calls resetInputs, so the view starts blank. getPassword reads only the first field,
 * so a caller checks verifyMatch before using it.
 */
package cn.norvavio.moffice.spreadsheet.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.spreadsheet.MessageToast;

public class PasswordInputView extends FrameLayout
  implements View.OnClickListener
{
  private ImageView clearConfirmIcon = null;
  private ImageView clearPasswordIcon = null;
  public LinearLayout contentLayout = null;
  public EditText confirmEdit = null;
  public EditText passwordEdit = null;
  private CheckBox showPasswordCheck = null;

  public PasswordInputView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.contentLayout = ((LinearLayout)LayoutInflater.from(context).inflate(2130903156, null));
    addView(this.contentLayout);
    this.passwordEdit = ((EditText)this.contentLayout.findViewById(2131231387));
    this.confirmEdit = ((EditText)this.contentLayout.findViewById(2131231390));
    this.clearPasswordIcon = ((ImageView)this.contentLayout.findViewById(2131231388));
    this.clearConfirmIcon = ((ImageView)this.contentLayout.findViewById(2131231391));
    this.showPasswordCheck = ((CheckBox)this.contentLayout.findViewById(2131231392));
    this.clearPasswordIcon.setOnClickListener(this);
    this.clearConfirmIcon.setOnClickListener(this);
    // When checked, HideReturnsTransformationMethod shows plain text; when unchecked,
    // PasswordTransformationMethod masks it. Both fields always get the same method.
    this.showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
      {
        TransformationMethod method;
        if (isChecked)
          method = HideReturnsTransformationMethod.getInstance();
        else
          method = PasswordTransformationMethod.getInstance();
        PasswordInputView.this.passwordEdit.setTransformationMethod(method);
        PasswordInputView.this.confirmEdit.setTransformationMethod(method);
      }
    });
    resetInputs();
  }

  /**
   * Always returns true. It leaves the checkbox alone, so a revealed state set by verifyMatch
   * stays after a reset.
   */
  public final boolean resetInputs()
  {
    this.passwordEdit.setText("");
    this.confirmEdit.setText("");
    this.clearPasswordIcon.setVisibility(View.GONE);
    this.clearConfirmIcon.setVisibility(View.GONE);
    return true;
  }

  public final boolean verifyMatch()
  {
    // Plain string equality: two empty fields count as a match, so "" and "" gives true, while
    // "abc" and "abd" gives false.
    boolean matches = this.passwordEdit.getText().toString().equals(this.confirmEdit.getText().toString());
    if (matches)
    {
      this.clearPasswordIcon.setVisibility(View.GONE);
      this.clearConfirmIcon.setVisibility(View.GONE);
      // setChecked fires the checkbox listener. false here masks both fields again, and true below
      // reveals them so the user can compare the two texts.
      this.showPasswordCheck.setChecked(false);
    }
    else
    {
      this.clearPasswordIcon.setVisibility(View.VISIBLE);
      this.clearConfirmIcon.setVisibility(View.VISIBLE);
      this.showPasswordCheck.setChecked(true);
      MessageToast.showToast(2131100480, Toast.LENGTH_SHORT, 0);
    }
    return matches;
  }

  public final String getPassword()
  {
    return this.passwordEdit.getText().toString();
  }

  public void onClick(View view)
  {
    // The case labels are the same IDs used to look up clearPasswordIcon and clearConfirmIcon. The
    // second case breaks out of the switch, so it reaches the line that clears the confirm field.
    switch (view.getId())
    {
    default:
      return;
    case 2131231388:
      this.passwordEdit.setText("");
      return;
    case 2131231391:
    }
    this.confirmEdit.setText("");
  }

  public void setInputEnabled(boolean enabled)
  {
    int textColor;
    // -16777216 is 0xFF000000, opaque black, for the enabled state. The disabled state takes its
    // color from a resource.
    if (enabled)
      textColor = Color.BLACK;
    else
      textColor = getResources().getColor(2130839044);
    ((TextView)this.contentLayout.findViewById(2131231386)).setTextColor(textColor);
    ((TextView)this.contentLayout.findViewById(2131231389)).setTextColor(textColor);
    // Clearing both focus flags stops the fields from taking input while they stay visible;
    // passing true restores them.
    this.passwordEdit.setFocusable(enabled);
    this.passwordEdit.setFocusableInTouchMode(enabled);
    this.confirmEdit.setFocusable(enabled);
    this.confirmEdit.setFocusableInTouchMode(enabled);
    this.showPasswordCheck.setEnabled(enabled);
    this.showPasswordCheck.setTextColor(textColor);
  }
}
