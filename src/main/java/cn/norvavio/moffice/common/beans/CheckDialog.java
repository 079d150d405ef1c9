/*
 * A CustomDialog of kind info whose content is a single check box under the title, with a negative
 * button using R.string.cancel and no listener. setPositiveButtonListener and setOnConfirmListener
 * both add the positive button with R.string.ok.
 */
package cn.norvavio.moffice.common.beans;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import cn.norvavio.moffice.R;

/** A question with a check box under it; the positive button's listener reads isChecked(). */
public class CheckDialog extends CustomDialog {
    private final CheckBox checkBox;

    public CheckDialog(Context context, String title, String checkText) {
        super(context, CustomDialog.Type.info);
        setTitle(title);
        checkBox = new CheckBox(context);
        // A null checkText falls back to the check_dont_ask_again string resource.
        checkBox.setText(checkText != null ? checkText : context.getString(R.string.check_dont_ask_again));
        setView(checkBox);
        setNegativeButton(R.string.cancel, null);
    }

    public void setPositiveButtonListener(DialogInterface.OnClickListener listener) {
        // The listener runs before the dialog auto-dismisses, so it can still read isChecked().
        setPositiveButton(R.string.ok, listener);
    }

    public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
        setPositiveButtonListener(listener);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
