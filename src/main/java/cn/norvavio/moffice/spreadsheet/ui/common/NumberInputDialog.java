/*
 * A dialog that asks for a count, with direction and type spinners. onCreate builds the views,
 * presets the count to "10" and selects the first entry of each spinner. OK parses the count,
 * checks that it is from 1 to 500, and passes two booleans and the count to the OnApplyListener
 * before closing. show() and dismiss() register and unregister with the Context, which must be an
 * ActivityController.
 */
package cn.norvavio.moffice.spreadsheet.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.norvavio.moffice.common.beans.ActivityController;

public final class NumberInputDialog extends Dialog
  implements View.OnClickListener, ActivityController.Callback
{
  private Button cancelButton = null;
  private EditText countEdit = null;
  private Spinner directionSpinner = null;
  private OnApplyListener resultListener;
  private Context mContext;
  private Button okButton = null;
  private Spinner typeSpinner = null;

  public NumberInputDialog(Context context)
  {
    super(context);
    this.mContext = context;
  }

  /**
   * Unlike the sort dialog's version, this one also resets the selection to the first item.
   */
  private void fillSpinner(Spinner spinner, String[] items)
  {
    ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, items);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(adapter);
    spinner.setSelection(0);
  }

  public final void setResultListener(OnApplyListener listener)
  {
    this.resultListener = listener;
  }

  public final void adjustWidth(int paramInt)
  {
    Display display = getWindow().getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.width = (int)(0.95D * display.getWidth());
    getWindow().setAttributes(params);
  }

  public final void setSizeHint(int paramInt)
  {
  }

  public final void dismiss()
  {
    ((ActivityController)this.mContext).removeCallback(this);
    super.dismiss();
  }

  public final void onClick(View view)
  {
    // Runs before the button check, so any click on this listener hides an active keyboard, even a
    // rejected OK.
    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm.isActive())
      imm.hideSoftInputFromWindow(this.countEdit.getWindowToken(), 0);
    if (view == this.cancelButton)
      dismiss();
    else if (view == this.okButton)
    {
      int i;
      try
      {
        // Integer.valueOf throws NumberFormatException for empty text, non-digits, decimals such
        // as "2.5", or numbers past int range such as "99999999999". The catch shows a toast and
        // leaves the dialog open.
        i = Integer.valueOf(this.countEdit.getText().toString()).intValue();
      }
      catch (NumberFormatException e)
      {
        Toast.makeText(getContext(), 2131100293, Toast.LENGTH_SHORT).show();
        return;
      }
      // Accepts 1 to 500 inclusive: "10" passes, while "0", "-3" and "501" get the range toast.
      if ((i > 0) && (i <= 500))
      {
        // Each boolean is true only when its spinner is at position 0; any other position gives
        // false.
        this.resultListener.onApply(this.directionSpinner.getSelectedItemPosition() == 0, this.typeSpinner.getSelectedItemPosition() == 0, i);
        dismiss();
      }
      else
        Toast.makeText(getContext(), 2131100294, Toast.LENGTH_SHORT).show();
    }
  }

  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(2130903112);
    this.countEdit = ((EditText)findViewById(2131230989));
    // With this preset count, OK succeeds without any typing.
    this.countEdit.setText("10");
    Display display = getWindow().getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams params = getWindow().getAttributes();
    // The width is 95% of the display; for example, 720 px gives 684.
    params.width = (int)(0.95D * display.getWidth());
    getWindow().setAttributes(params);
    this.directionSpinner = ((Spinner)findViewById(2131230988));
    this.typeSpinner = ((Spinner)findViewById(2131230990));
    fillSpinner(this.directionSpinner, getContext().getResources().getStringArray(2131165204));
    fillSpinner(this.typeSpinner, getContext().getResources().getStringArray(2131165205));
    this.okButton = ((Button)findViewById(2131230991));
    this.cancelButton = ((Button)findViewById(2131230992));
    this.okButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
  }

  public final void show()
  {
    ((ActivityController)this.mContext).addCallback(this);
    super.show();
  }

  public static abstract interface OnApplyListener
  {
    public abstract void onApply(boolean top, boolean byItems, int count);
  }
}
