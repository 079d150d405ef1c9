package cn.norvavio.moffice.presentation.ui.views;

import android.app.Activity;
import android.app.Dialog;

/** The password prompt under the name the 001 helpers call (EditPasswordPrompt); EncryptDialogs builds it. */
public final class PasswordDialog {
	private PasswordDialog() {
	}

	/** The prompt for the open or edit password of a protected file. */
	public static Dialog createInputDialog(Activity activity, EncryptDialogs.EncryptCallback callback) {
		return EncryptDialogs.createPasswordDialog(activity, callback);
	}
}
