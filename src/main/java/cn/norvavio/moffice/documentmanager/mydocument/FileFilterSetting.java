/*
 * Shows three file-type checkboxes and a refresh button in a panel that the owning MyDocumentFiles
 * opens as a popup. Each checkbox click writes its new state straight into the app settings, and
 * no reload happens here. The combined filter value is captured into a snapshot when the panel is
 * built. isFilterChanged compares the current value against that snapshot, and
 * updateFilterSnapshot captures it again, so the owner can decide on dismiss whether to reload.
 * The refresh button instead forces a full load itself and marks the panel as refreshed.
 */
package cn.norvavio.moffice.documentmanager.mydocument;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;

public class FileFilterSetting extends LinearLayout {
	private CheckBox docCheckBox;
	private CheckBox txtCheckBox;
	private CheckBox allCheckBox;
	private Button refreshButton;
	/**
	 * Reset to false by the owner each time it opens the panel and set by the refresh button;
	 * while true, the owner's dismiss handler skips its own reload.
	 */
	public boolean refreshed;
	/**
	 * Field initializer, so this is the filter value at the moment the panel is constructed.
	 */
	private int filterSnapshot = OfficeApp.getInstance().settings.getFileFilter();
	private MyDocumentFiles documentFiles;
	
	public FileFilterSetting(MyDocumentFiles info) {
		super(info.getContext());
		LayoutInflater.from(getContext()).inflate(R.layout.documents_mydocument_filesetting, this);
		documentFiles = info;
		docCheckBox = (CheckBox)findViewById(R.id.checkbox_doc);
		txtCheckBox = (CheckBox)findViewById(R.id.checkbox_txt);
		allCheckBox = (CheckBox)findViewById(R.id.checkbox_all);
		refreshButton = (Button)findViewById(R.id.file_refresh);
		
		// With "all" on, the per-type boxes are disabled; they show the stored doc/txt flags,
		// which apply again once "all" is unchecked.
		if (OfficeApp.getInstance().settings.isShowAllFiles()) {
			allCheckBox.setChecked(true);
			docCheckBox.setEnabled(false);
			txtCheckBox.setEnabled(false);
		}
		if (OfficeApp.getInstance().settings.isShowDocFiles())
			docCheckBox.setChecked(true);
		if (OfficeApp.getInstance().settings.isShowTxtFiles())
			txtCheckBox.setChecked(true);
		
		// Writes the box's new state only; reloading is left to the owner when the popup closes.
		docCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox)v;
				if (cb.isChecked()) {
					OfficeApp.getInstance().settings.setShowDocFiles(true);
				} else {
					OfficeApp.getInstance().settings.setShowDocFiles(false);
				}
			}
		});
		
		txtCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox)v;
				if (cb.isChecked()) {
					OfficeApp.getInstance().settings.setShowTxtFiles(true);
				} else {
					OfficeApp.getInstance().settings.setShowTxtFiles(false);
				}
			}
		});
		
		// Keeps the enabled state of the per-type boxes in step with "all", matching what the
		// constructor sets up.
		allCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox)v;
				if (cb.isChecked()) {
					OfficeApp.getInstance().settings.setShowAllFiles(true);
					docCheckBox.setEnabled(false);
					txtCheckBox.setEnabled(false);
				} else {
					OfficeApp.getInstance().settings.setShowAllFiles(false);
					docCheckBox.setEnabled(true);
					txtCheckBox.setEnabled(true);
				}
			}
		});
		
		// findViewById returns null when the inflated layout has no such id, so the listener is
		// attached only if the button exists.
		if (null != refreshButton) {
			refreshButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Must be set before dismissPopup, because dismissing runs the owner's dismiss
					// listener, which reads this flag to avoid a second load.
					refreshed = true;
					documentFiles.dismissPopup();
					documentFiles.loadFiles(true);
				}
			});
		}
	}
	
	public final boolean isFilterChanged() {
		return (OfficeApp.getInstance().settings.getFileFilter() != filterSnapshot);
	}
	
	public final void updateFilterSnapshot() {
		filterSnapshot = OfficeApp.getInstance().settings.getFileFilter();
	}
}
