/*
 * Builds the password prompts for opening a protected document, in two pairs. The first pair
 * shares build, an AlertDialog around a masked single-line field: OK passes the typed text to
 * loadWithPassword, and Cancel cancels the dialog so that finishLoad runs. The second pair uses
 * CustomDialog with a Callback: createPasswordDialog asks for the password, and createRetryDialog
 * only reports a cancel. Each method returns its dialog without calling show.
 */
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

    /**
     * The two prompts differ only in the message, a string resource id. The field's input type
     * masks what is typed.
     */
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
                        // The text goes through unchecked, so an empty field reaches
                        // loadWithPassword as "".
                        listener.loadWithPassword(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Cancelling rather than dismissing sends the Cancel button through the
                        // cancel listener below, so it ends in finishLoad as the back key does.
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

    // --- spreadsheet: the prompts of opening a protected workbook ---
    /** What the spreadsheet's prompts report: the text typed, or a cancel; getFilePath names the file. */
    public interface Callback {
        void onInput(String text);

        void onCancel();

        String getFilePath();
    }

    /**
     * getFilePath must not return null, because new File(null) throws a NullPointerException. The
     * title is the title string, a space, then the file's name, so "/sdcard/a/book.xls" shows
     * "book.xls".
     */
    public static Dialog createPasswordDialog(android.content.Context context, final Callback callback) {
        final EditText edit = new EditText(context);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edit.setId(R.id.sheet_password_input);
        cn.norvavio.moffice.common.beans.CustomDialog d = new cn.norvavio.moffice.common.beans.CustomDialog(context);
        d.setTitleText(context.getString(R.string.sheet_password_title) + " " + new java.io.File(callback.getFilePath()).getName());
        d.setView(edit);
        d.setPositiveButton(R.string.sheet_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.onInput(edit.getText().toString());
            }
        });
        d.setNegativeButton(R.string.sheet_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel reports null to onInput before onCancel, so onInput must handle null.
                callback.onInput(null);
                callback.onCancel();
            }
        });
        // The back key cannot close this dialog, so it ends only through its two buttons.
        d.setCancelable(false);
        return d;
    }

    /**
     * This dialog has only an OK button, and it reports onCancel. The dialog does not ask for the
     * password again.
     */
    public static Dialog createRetryDialog(android.content.Context context, final Callback callback) {
        cn.norvavio.moffice.common.beans.CustomDialog d = new cn.norvavio.moffice.common.beans.CustomDialog(context);
        d.setMessage(R.string.sheet_password_wrong);
        d.setPositiveButton(R.string.sheet_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancel();
            }
        });
        d.setCancelable(false);
        return d;
    }
}
