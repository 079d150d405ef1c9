package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;

/** The dialogs of opening a protected workbook: ask for the password, or say it was wrong. */
public class PasswordDialogs {
  /** What the dialogs report: the text typed, or a cancel; getFilePath names the file asked about. */
  public interface Callback {
    void onInput(String text);
    void onCancel();
    String getFilePath();
  }

  public static Dialog createPasswordDialog(Context context, final Callback callback) {
    final EditText edit = new EditText(context);
    edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    edit.setId(R.id.sheet_password_input);
    final CustomDialog d = new CustomDialog(context);
    d.setTitleText(context.getString(R.string.sheet_password_title) + " " + new java.io.File(callback.getFilePath()).getName());
    d.setView(edit);
    d.setPositiveButton(R.string.sheet_ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) { callback.onInput(edit.getText().toString()); }
    });
    d.setNegativeButton(R.string.sheet_cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) { callback.onInput(""); callback.onCancel(); }
    });
    d.setCancelable(false);
    return d;
  }

  public static Dialog createRetryDialog(Context context, final Callback callback) {
    CustomDialog d = new CustomDialog(context);
    d.setMessage(R.string.sheet_password_wrong);
    d.setPositiveButton(R.string.sheet_ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) { callback.onCancel(); }
    });
    d.setCancelable(false);
    return d;
  }
}
