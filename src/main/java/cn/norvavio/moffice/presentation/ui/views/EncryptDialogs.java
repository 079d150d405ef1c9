package cn.norvavio.moffice.presentation.ui.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norvavio.moffice.R;

/**
 * The presentation's password dialogs: the prompt for the open or edit password of a protected
 * file (the edit prompt offers read-only), and the dialog that sets or clears both passwords.
 */
public final class EncryptDialogs {
	private EncryptDialogs() {
	}

	/** What the prompt needs from the document being opened. */
	public interface EncryptCallback {
		void onReadOnlyChanged(boolean readOnly);

		void onPasswordAccepted(String password);

		boolean verifyPassword(String password);

		boolean isModifyPasswordDialog();

		String getDocumentPath();

		void onExit();
	}

	/** The document's current passwords, read and set by the settings dialog. */
	public interface EncryptStateCallback {
		boolean hasModifyPassword();

		boolean hasPassword();

		String getModifyPassword();

		String getPassword();

		void setPassword(String password);

		void setModifyPassword(String password);

		void onFullScreenChanged(boolean fullScreen);
	}

	/**
	 * Asks for a password until it is right. A wrong one clears the box and says so; cancel ends
	 * through onExit, and the edit prompt's read-only button opens the document read-only.
	 */
	public static Dialog createPasswordDialog(final Activity activity, final EncryptCallback callback) {
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(android.graphics.Color.WHITE); // the activity's dark words on the dialog's dark ground could not be read
		final TextView hint = new TextView(activity);
		hint.setId(R.id.ppt_password_hint);
		hint.setText(activity.getString(callback.isModifyPasswordDialog() ? R.string.ppt_enter_edit_password
				: R.string.ppt_enter_open_password, unnamed.PathUtil.getFileName(callback.getDocumentPath())));
		final EditText input = new EditText(activity);
		input.setId(R.id.ppt_password_input);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		box.addView(hint);
		box.addView(input);
		AlertDialog.Builder b = new AlertDialog.Builder(activity).setTitle(R.string.ppt_password_title).setView(box)
				.setCancelable(false).setPositiveButton(R.string.public_ok, null)
				.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						callback.onExit();
					}
				});
		if (callback.isModifyPasswordDialog()) {
			b.setNeutralButton(R.string.ppt_read_only, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					callback.onReadOnlyChanged(true);
					callback.onPasswordAccepted("");
				}
			});
		}
		final AlertDialog dialog = b.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface d) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String pw = input.getText().toString();
						if (callback.verifyPassword(pw)) {
							dialog.dismiss();
							if (callback.isModifyPasswordDialog()) {
								callback.onReadOnlyChanged(false);
							}
							callback.onPasswordAccepted(pw);
						} else {
							input.setText("");
							hint.setText(R.string.ppt_wrong_password);
						}
					}
				});
			}
		});
		return dialog;
	}

	/** Sets or clears the open and edit passwords; an empty box clears that password. */
	public static Dialog createEncryptDialog(final Activity activity, final EncryptStateCallback callback) {
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(android.graphics.Color.WHITE); // the activity's dark words on the dialog's dark ground could not be read
		final EditText open = new EditText(activity);
		open.setId(R.id.ppt_open_password);
		open.setHint(R.string.ppt_open_password_hint);
		open.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		open.setText(callback.hasPassword() ? callback.getPassword() : "");
		final EditText edit = new EditText(activity);
		edit.setId(R.id.ppt_edit_password);
		edit.setHint(R.string.ppt_edit_password_hint);
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edit.setText(callback.hasModifyPassword() ? callback.getModifyPassword() : "");
		final CheckBox show = new CheckBox(activity);
		show.setText(R.string.ppt_show_password);
		show.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(android.widget.CompoundButton b, boolean checked) {
				int type = InputType.TYPE_CLASS_TEXT | (checked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						: InputType.TYPE_TEXT_VARIATION_PASSWORD);
				open.setInputType(type);
				edit.setInputType(type);
			}
		});
		box.addView(open);
		box.addView(edit);
		box.addView(show);
		return new AlertDialog.Builder(activity).setTitle(R.string.ppt_encrypt_title).setView(box)
				.setPositiveButton(R.string.public_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						String o = open.getText().toString();
						String e = edit.getText().toString();
						if (!o.equals(callback.hasPassword() ? callback.getPassword() : "")) {
							callback.setPassword(o);
						}
						if (!e.equals(callback.hasModifyPassword() ? callback.getModifyPassword() : "")) {
							callback.setModifyPassword(e);
						}
					}
				}).setNegativeButton(R.string.public_cancel, null).setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface d) {
						callback.onFullScreenChanged(false); // the toolbar's Encrypt opens the dialog only while this is off
					}
				}).create();
	}
}
