package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import cn.norvavio.moffice.R;

/** The password prompts shown when a protected document is opened. */
public final class PasswordDialogs {

    /** Answers of the prompts: the entered password, or giving up. */
    public interface PasswordListener {
        void loadWithPassword(String password);

        void finishLoad();
    }

    public static Dialog showPasswordDialog(Activity activity, PasswordListener listener) {
        return build(activity, listener, R.string.pdf_password_prompt);
    }

    public static Dialog showWrongPasswordDialog(Activity activity, PasswordListener listener) {
        return build(activity, listener, R.string.pdf_password_wrong);
    }

    private static Dialog build(Activity activity, final PasswordListener listener, int message) {
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setSingleLine(true);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.pdf_password_title)
                .setMessage(message)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.loadWithPassword(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.cancel();
                    }
                })
                .create();
        // Cancel and the back key give up the document; a touch outside leaves the prompt up.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.finishLoad();
            }
        });
        return dialog;
    }
}
