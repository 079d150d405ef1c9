/*
 * Builds and shows the save-as AlertDialog from the provider's proposed path and name: a folder
 * field, a name field, one radio button per offered format and an encrypt button. The Save
 * button's click handler is attached once the dialog is shown, so that an invalid name can keep
 * the dialog open. The encrypt and save listeners are read from their fields at click time and may
 * be set at any point. The cancel listener must be set before show, because show passes it to the
 * builder.
 */
package cn.norvavio.moffice.common.beans;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.norvavio.moffice.R;

import java.io.File;

/**
 * The "save as" dialog: a folder, a file name and the format; the encrypt button opens the
 * caller's password dialog. Save hands the full path to the save listener.
 */
public class SaveFileDialog {

	/** Proposes where and under which name to save. */
	public interface FileNameProvider {
		String getDefaultPath();

		boolean useDefaultName();

		String getDefaultName();
	}

	public interface OnSaveListener {
		/** callBack closes the dialog once the file is written. */
		void onSave(String path, Runnable callBack);
	}

	private final Activity activity;
	private final FileNameProvider provider;
	private final String[] formats;
	private View.OnClickListener encryptListener;
	private OnSaveListener saveListener;
	private DialogInterface.OnCancelListener cancelListener;
	private AlertDialog dialog;

	public SaveFileDialog(Activity activity, FileNameProvider provider, String[] formats) {
		this.activity = activity;
		this.provider = provider;
		this.formats = formats;
	}

	public void setOnEncryptClickListener(View.OnClickListener l) {
		encryptListener = l;
	}

	public void setOnSaveListener(OnSaveListener l) {
		saveListener = l;
	}

	/** Run by Cancel and Back (not by the close after a save). */
	public void setOnCancelListener(DialogInterface.OnCancelListener l) {
		cancelListener = l;
	}

	/** A dialog left on an activity that has since been destroyed is not showing any more. */
	public boolean isShowing() {
		return dialog != null && dialog.isShowing() && !activity.isDestroyed();
	}

	public void show() {
		String path = provider.getDefaultPath();
		File def = new File(path == null ? "" : path);
		// A path with no parent, such as null or a bare name, falls back to the data directory of
		// unnamed.Settings2.
		String folder = def.getParent() == null ? unnamed.Settings2.getInstance().getDataDir() : def.getParent();
		String name = provider.useDefaultName() ? provider.getDefaultName() : def.getName();
		// Only the last dot is cut, and only when it is not the first character: "report.v2.xlsx"
		// becomes "report.v2", while ".hidden" stays whole.
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		final EditText folderBox = new EditText(activity);
		folderBox.setId(R.id.save_dialog_folder);
		folderBox.setText(folder);
		final EditText nameBox = new EditText(activity);
		nameBox.setId(R.id.save_dialog_name);
		nameBox.setText(name);
		Button encrypt = new Button(activity);
		encrypt.setId(R.id.save_dialog_encrypt);
		encrypt.setText(R.string.ppt_encrypt_title);
		encrypt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (encryptListener != null) {
					encryptListener.onClick(v);
				}
			}
		});
		box.addView(folderBox);
		box.addView(nameBox);
		// With no formats given, the dialog offers pptx alone.
		final String[] exts = formats != null && formats.length > 0 ? formats : new String[] { "pptx" };
		final RadioGroup formatGroup = new RadioGroup(activity);
		for (int i = 0; i < exts.length; i++) {
			RadioButton b = new RadioButton(activity);
			// Ids start at 1, so the checked id minus one indexes exts when Save is pressed;
			// check(1) selects the first format, which SaveDialog puts first.
			b.setId(i + 1);
			b.setText("." + exts[i]);
			formatGroup.addView(b);
		}
		formatGroup.check(1);
		// With a single format there is nothing to choose, so the group stays out of the layout
		// but still supplies the checked id.
		if (exts.length > 1) {
			box.addView(formatGroup);
		}
		box.addView(encrypt);
		// The positive button gets a null listener here, and its real handler is set on show, so
		// that the dialog does not close by itself on a bad name.
		dialog = new AlertDialog.Builder(activity).setTitle(R.string.public_save_as).setView(box)
				.setPositiveButton(R.string.public_save, null).setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						d.cancel();
					}
				}).setOnCancelListener(cancelListener).create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface d) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String n = nameBox.getText().toString().trim();
						String ext = "." + exts[formatGroup.getCheckedRadioButtonId() - 1];
						// A name typed with one of the offered suffixes keeps it.
						for (String e : exts) {
							// With exts {"xlsx","csv"} and csv checked, "Budget.XLSX" keeps
							// ".XLSX" as typed, and n becomes "Budget". The length test keeps a
							// bare ".csv" from being reduced to an empty name.
							if (n.toLowerCase().endsWith("." + e.toLowerCase()) && n.length() > e.length() + 1) {
								ext = n.substring(n.length() - e.length() - 1);
								n = n.substring(0, n.length() - ext.length());
							}
						}
						// A name that is empty after trimming, or that contains a slash, marks the
						// field with an error and leaves the dialog open.
						if (n.length() == 0 || n.contains("/")) {
							nameBox.setError(activity.getString(R.string.public_invalid_name));
							return;
						}
						File dir = new File(folderBox.getText().toString().trim());
						// The result of mkdirs is not checked, so the listener is given the path
						// whether or not the folder exists.
						dir.mkdirs();
						if (saveListener != null) {
							// The dialog closes only when the listener runs this callback; without
							// a save listener, pressing Save has no effect.
							saveListener.onSave(new File(dir, n + ext).getPath(), new Runnable() {
								public void run() {
									dialog.dismiss();
								}
							});
						}
					}
				});
			}
		});
		dialog.show();
	}
}
