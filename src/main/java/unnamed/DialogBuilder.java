/*
 * Builds a CustomDialog with two masked password fields stacked vertically but does not show it;
 * the caller must do that. Both buttons dismiss the dialog themselves.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.spreadsheet.Spreadsheet;

/**
 * The workbook password dialog: a password and its confirmation. OK with matching fields stores
 * the password in the setting (empty clears it); a mismatch says so and keeps the dialog open.
 */
public class DialogBuilder {
  public static Dialog create(Spreadsheet activity, final PasswordSetting setting) {
    LinearLayout box = new LinearLayout(activity);
    box.setOrientation(LinearLayout.VERTICAL);
    final EditText pwd = new EditText(activity), confirm = new EditText(activity);
    // Fixed ids let the fields save and restore what was typed when the dialog is recreated.
    pwd.setId(R.id.sheet_workbook_password);
    confirm.setId(R.id.sheet_workbook_password_confirm);
    for (EditText e : new EditText[] { pwd, confirm }) {
      e.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      box.addView(e);
    }
    pwd.setHint(R.string.sheet_password_hint);
    confirm.setHint(R.string.sheet_password_confirm_hint);
    final CustomDialog d = new CustomDialog(activity);
    d.setTitleText(activity.getString(R.string.sheet_workbook_password_title));
    d.setView(box);
    // With auto-dismiss off, tapping OK leaves the dialog up unless the handler dismisses it. This
    // is what lets a mismatch keep it open with the error showing.
    d.setCanAutoDismiss(false);
    d.setPositiveButton(R.string.sheet_ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // The strings are compared exactly, case included. For example, "abc" and "abC" differ, so
        // the error appears on the confirmation field.
        if (!pwd.getText().toString().equals(confirm.getText().toString())) {
          confirm.setError(d.getContext().getString(R.string.et_passwords_differ));
          return;
        }
        setting.setPassword(pwd.getText().toString());
        d.dismiss();
      }
    });
    d.setNegativeButton(R.string.sheet_cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        d.dismiss();
      }
    });
    return d;
  }
}
