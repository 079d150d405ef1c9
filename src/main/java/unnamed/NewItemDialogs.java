/*
 * Builds input dialogs that ask for a name. A shared base lays out a vertical body with a name
 * field, a hidden error line and a hidden progress bar. When OK is pressed, the base checks the
 * trimmed name before handing it to a subclass. NotebookDialog passes the accepted name to a
 * NameCallback, and NoteDialog passes it together with its checkbox state to a NoteCallback.
 * Pressing OK does not close the dialog: the caller shows progress or an error and calls dismiss
 * when it is done.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;

/** Name dialogs for a new Evernote notebook or note; the dialog stays open until its caller dismisses it. */
public final class NewItemDialogs {
    public interface NameCallback {
        void onCreateNotebook(String name);
    }

    public interface NoteCallback {
        /** inOpenNotebook: put the note into the open notebook rather than the default one. */
        void onCreateNote(boolean inOpenNotebook, String name);
    }

    private NewItemDialogs() {
    }

    abstract static class NameDialog {
        final CustomDialog dialog;
        final LinearLayout body;
        final EditText name;
        private final TextView error;
        private final ProgressBar progress;

        NameDialog(Context context, int titleId) {
            dialog = new CustomDialog(context, CustomDialog.Type.INPUT);
            dialog.setTitleById(titleId);
            // Turned off so that a rejected name leaves the dialog open with its error visible,
            // and so that closing after an accepted name is left to the caller.
            dialog.setCanAutoDismiss(false);
            body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            name = new EditText(context);
            body.addView(name);
            error = new TextView(context);
            error.setVisibility(View.GONE);
            body.addView(error);
            progress = new ProgressBar(context);
            progress.setVisibility(View.GONE);
            body.addView(progress);
            dialog.setView(body);
            dialog.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    d.dismiss();
                }
            });
            dialog.setPositiveButton(R.string.public_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    // The name is trimmed before the check, so "  a  " is passed on as "a". A name
                    // that fails StringUtil.isValidName shows the invalid-name message, and onName
                    // is not called.
                    String text = name.getText().toString().trim();
                    if (!StringUtil.isValidName(text)) {
                        showError(R.string.public_invalidFileNameTips);
                        return;
                    }
                    // Hides any error left over from an earlier rejected attempt before the
                    // subclass acts on the accepted name.
                    error.setVisibility(View.GONE);
                    onName(text);
                }
            });
        }

        /**
         * Called only with a trimmed name that passed the check; each subclass passes it to its
         * own callback.
         */
        abstract void onName(String text);

        public Dialog getDialog() { return dialog; }

        public void dismiss() { dialog.dismiss(); }

        /**
         * Meant for the caller to use after onName while it works; nothing in these dialogs hides
         * the bar again on its own.
         */
        public void setProgressVisible(boolean visible) { progress.setVisibility(visible ? View.VISIBLE : View.GONE); }

        public void showError(int resId) {
            error.setText(resId);
            error.setVisibility(View.VISIBLE);
        }
    }

    public static final class NotebookDialog extends NameDialog {
        /** The signed-in account, shown as the owner of the new notebook. */
        public String accountName;
        private final NameCallback callback;
        private final TextView account;

        /**
         * Adds the account line at index 0, above the name field. accountName is read only when
         * the dialog is shown, so it must be set before each show.
         */
        public NotebookDialog(Context context, NameCallback callback) {
            super(context, R.string.home_cloudstorage_evernote_new_notebook);
            this.callback = callback;
            account = new TextView(context);
            body.addView(account, 0);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    account.setText(accountName);
                }
            });
        }

        @Override
        void onName(String text) {
            callback.onCreateNotebook(text);
        }
    }

    public static final class NoteDialog extends NameDialog {
        /** Set on each open; shown as the note size allowed (100 MB premium, else 25 MB). */
        public boolean premium;
        private final NoteCallback callback;
        private final CheckBox inOpenNotebook;

        /**
         * Final body order is name field, checkbox (index 1), size limit (index 2), error line,
         * progress bar.
         */
        public NoteDialog(Context context, NoteCallback callback) {
            super(context, R.string.home_cloudstorage_evernote_new_note);
            this.callback = callback;
            inOpenNotebook = new CheckBox(context);
            inOpenNotebook.setText(R.string.home_cloudstorage_evernote_in_open_notebook);
            // Starts checked, so onName reports true unless the user unticks the box.
            inOpenNotebook.setChecked(true);
            body.addView(inOpenNotebook, 1);
            final TextView limit = new TextView(context);
            body.addView(limit, 2);
            // The limit text is set from premium on every show, so changing premium takes effect
            // the next time the dialog opens.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    limit.setText(premium ? "100 MB" : "25 MB");
                }
            });
        }

        @Override
        void onName(String text) {
            callback.onCreateNote(inOpenNotebook.isChecked(), text);
        }
    }
}
