/*
 * Dialog for a password setting with a list of option checkboxes, a password input, and close and
 * reset buttons, all wired to this as their click listener in onCreate. passwordToggle enables or
 * disables the options and the input. Closing or pressing back runs validateAndDismiss, which
 * calls the listener's onConfirm only when the toggle is on and both entries match. The listener
 * gets onShow from onStart and reset from the reset button. onStop refreshes the sheet view and
 * restores edit mode.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.norvavio.moffice.spreadsheet.EditModeController;
import cn.norvavio.moffice.spreadsheet.MessageToast;
import cn.norvavio.moffice.spreadsheet.SpreadsheetLayoutManager;
import cn.norvavio.moffice.spreadsheet.ui.common.PasswordInputView;

public final class PasswordDialog extends Dialog implements View.OnClickListener
{
  Context mContext = null;
  /**
   * Set through setCallback before the dialog starts, because onStart, onClick and
   * validateAndDismiss call it without a null check.
   */
  PasswordDialogListener callback = null;
  public LinearLayout contentView = null;
  public ScrollView scrollView = null;
  public ImageView closeButton = null;
  public ImageButton resetButton = null;
  public CheckedTextView optionCheck1 = null;
  public CheckedTextView optionCheck10 = null;
  public CheckedTextView optionCheck11 = null;
  public CheckedTextView optionCheck12 = null;
  public CheckedTextView optionCheck13 = null;
  public CheckedTextView optionCheck2 = null;
  public CheckedTextView optionCheck3 = null;
  public CheckedTextView optionCheck4 = null;
  public CheckedTextView optionCheck5 = null;
  public CheckedTextView optionCheck6 = null;
  public CheckedTextView optionCheck7 = null;
  public CheckedTextView optionCheck8 = null;
  public CheckedTextView optionCheck9 = null;
  public LinearLayout optionsLayout = null;
  public CheckedTextView passwordToggle = null;
  public PasswordInputView passwordInput = null;
  
  public PasswordDialog(Context context) {
    super(context);
    mContext = context;
  }
  
  public PasswordDialog(Context context, int theme) {
    super(context, theme);
    mContext = context;
  }
  
  private boolean validateAndDismiss()
  {
    boolean dismissed;
    // With the toggle off, a label in the root panel gets a fixed string and the dialog closes
    // without calling onConfirm.
    if (!passwordToggle.isChecked()) {
      ((TextView)SpreadsheetLayoutManager.rootPanel.findViewById(2131231294)).setText(2131100447);
      DeviceUtil.hideSoftInput(passwordInput.confirmEdit);
      // Dismissal is posted 100 ms later rather than done here, but the method still returns true
      // at once.
      MessageToast.postDelayed(new Runnable() {
        public final void run() {
          dismiss();
        }
      }, 100L);
      dismissed = true;
    } else if (passwordInput.verifyMatch()) {
      callback.onConfirm();
      DeviceUtil.hideSoftInput(passwordInput.confirmEdit);
      MessageToast.postDelayed(new Runnable() {
        public final void run() {
          dismiss();
        }
      }, 100L);
      dismissed = true;
    } else {
      // On a mismatch, the form is scrolled and false is returned, so onBackPressed keeps the
      // dialog open.
      scrollView.fullScroll(View.FOCUS_DOWN);
      dismissed = false;
    }
    return dismissed;
  }
  
  public final void setCallback(PasswordDialogListener listener) {
    callback = listener;
  }
  
  public final void setOptionsEnabled(boolean enabled) {
    Resources resources = mContext.getResources();
    // Enabled options get one fixed text color and background, while disabled ones take theirs
    // from resources. Checkbox children change text color and all other children change
    // background. Every child, and the password input, follows the flag.
    int textColor = enabled ? Color.BLACK : resources.getColor(2130839044);
    int k = enabled ? 2130839043 : 2130839044;
    for (int j = 0; j < optionsLayout.getChildCount(); j++) {
      View child = optionsLayout.getChildAt(j);
      if ((child instanceof CheckedTextView)) {
        ((CheckedTextView)child).setTextColor(textColor);
      } else {
        child.setBackgroundResource(k);
      }
      child.setEnabled(enabled);
    }
    passwordInput.setInputEnabled(enabled);
  }
  
  /**
   * Back closes the dialog through super only when validation passes.
   */
  public final void onBackPressed() { if (validateAndDismiss()) super.onBackPressed(); }
  
  public final void onClick(View view)
  {
    // Every option checkbox toggles itself here. passwordToggle is left out because its own case
    // toggles it, which would otherwise flip it twice.
    if (((view instanceof CheckedTextView)) && (view.getId() != 2131231366))
    {
      ((CheckedTextView)view).toggle();
      // Ties optionCheck1 to optionCheck2: checking 1 also checks 2, and unchecking 2 also
      // unchecks 1, so a click never leaves 1 on with 2 off.
      if ((view.getId() == 2131231368) && (((CheckedTextView)view).isChecked())) {
        optionCheck2.setChecked(true);
      }
      if ((view.getId() == 2131231369) && (!((CheckedTextView)view).isChecked())) {
        optionCheck1.setChecked(false);
      }
      resetButton.setEnabled(true);
    }
    switch (view.getId()) {
    default: 
      return;
    // This id belongs to closeButton, and the next one to resetButton, as found in onCreate.
    case 2131231363: 
      validateAndDismiss();
      return;
    case 2131231364: 
      callback.reset();
      return;
    case 2131231366: 
      // Toggling the password also clears the inputs and enables reset.
      passwordToggle.toggle();
      setOptionsEnabled(passwordToggle.isChecked());
      resetButton.setEnabled(true);
      passwordInput.resetInputs();
      return;
    }
  }
  
  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    contentView = ((LinearLayout)((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2130903154, null));
    setContentView(contentView);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    getWindow().getAttributes().windowAnimations = 2131361828;
    // Views are looked up only here, and the fields stay null until onCreate runs, so the other
    // methods depend on it having run.
    closeButton = ((ImageView)contentView.findViewById(2131231363));
    resetButton = ((ImageButton)contentView.findViewById(2131231364));
    scrollView = ((ScrollView)contentView.findViewById(2131231365));
    scrollView.setSmoothScrollingEnabled(false);
    optionsLayout = ((LinearLayout)contentView.findViewById(2131231367));
    passwordToggle = ((CheckedTextView)contentView.findViewById(2131231366));
    optionCheck1 = ((CheckedTextView)optionsLayout.findViewById(2131231368));
    optionCheck2 = ((CheckedTextView)optionsLayout.findViewById(2131231369));
    optionCheck3 = ((CheckedTextView)optionsLayout.findViewById(2131231370));
    optionCheck4 = ((CheckedTextView)optionsLayout.findViewById(2131231371));
    optionCheck5 = ((CheckedTextView)optionsLayout.findViewById(2131231372));
    optionCheck6 = ((CheckedTextView)optionsLayout.findViewById(2131231373));
    optionCheck7 = ((CheckedTextView)optionsLayout.findViewById(2131231374));
    optionCheck8 = ((CheckedTextView)optionsLayout.findViewById(2131231375));
    optionCheck9 = ((CheckedTextView)optionsLayout.findViewById(2131231376));
    optionCheck10 = ((CheckedTextView)optionsLayout.findViewById(2131231377));
    optionCheck11 = ((CheckedTextView)optionsLayout.findViewById(2131231378));
    optionCheck12 = ((CheckedTextView)optionsLayout.findViewById(2131231379));
    optionCheck13 = ((CheckedTextView)optionsLayout.findViewById(2131231380));
    passwordInput = ((PasswordInputView)contentView.findViewById(2131231381));
    closeButton.setOnClickListener(this);
    resetButton.setOnClickListener(this);
    passwordToggle.setOnClickListener(this);
    // Only checkbox children of the options list get a click listener; other children stay
    // passive.
    LinearLayout options = (LinearLayout)findViewById(2131231367);
    for (int i = 0; ; i++) {
      if (i >= options.getChildCount()) {
        return;
      }
      View child = options.getChildAt(i);
      if ((child instanceof CheckedTextView)) {
        child.setOnClickListener(this);
      }
    }
  }
  
  protected final void onStart()
  {
    // The listener hears onShow before the base class starts the dialog.
    callback.onShow();
    super.onStart();
  }
  
  protected final void onStop()
  {
    // In protection mode, stopping clears the highlighted cells. When a sheet is active, it also
    // refreshes the layout and centers that sheet's active cell.
    if (ProtectionMode.isActive())
    {
      SpreadsheetLayoutManager.gridView.drawer.highlighter.highlightedCells.clear();
      Worksheet sheet = SpreadsheetLayoutManager.gridView.getDocumentView().sheetModel.getActiveSheet();
      if (sheet != null)
      {
        SpreadsheetLayoutManager.gridView.refreshLayout();
        SelectionController.scrollTo(sheet.getActiveCell(), SelectionController.ScrollAnchor.CENTER);
      }
    }
    EditModeController.restore();
    super.onStop();
  }
  
  /**
   * onConfirm follows a matching password with the toggle on, onShow comes from onStart, and reset
   * comes from the reset button.
   */
  public static abstract interface PasswordDialogListener
  {
    public abstract void onConfirm();

    public abstract void onShow();

    public abstract void reset();
  }
}
