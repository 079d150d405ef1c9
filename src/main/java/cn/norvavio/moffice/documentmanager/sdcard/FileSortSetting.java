/*
 * Shows a sort-options panel whose radio buttons edit the sortFlag field of the owning
 * SDCardFiles. Picking a button changes only that in-memory flag, and the refresh button closes
 * the owner's sort popup and reloads the list. Callers can compare the flag with the stored
 * settings through hasSortChanged and store it through saveSortFlag.
 */
package cn.norvavio.moffice.documentmanager.sdcard;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;

public class FileSortSetting extends LinearLayout {
	private RadioGroup sortRadioGroup;
	private RadioButton nameRadioButton;
	private RadioButton timeRadioButton;
	private Button refreshButton;
	private SDCardFiles sdCardFiles;
	
	public FileSortSetting(SDCardFiles sdCardFiles) {
		super(sdCardFiles.documentManager);
		// Inflating with this as root attaches the layout's views as children, so the findViewById
		// calls below can find them.
		LayoutInflater.from(sdCardFiles.documentManager).inflate(R.layout.documents_sdcardfiles_sortsetting, this);
		
		this.sdCardFiles = sdCardFiles;
		
		nameRadioButton = (RadioButton)findViewById(R.id.radiobtn_filename);
		timeRadioButton = (RadioButton)findViewById(R.id.radiobtn_filetime);
		sortRadioGroup = (RadioGroup)findViewById(R.id.radiogroup_sort);
		refreshButton = (Button)findViewById(R.id.sort_refresh);
		
		// Sort flag: 0 sorts by file name, 1 by file time
		if(this.sdCardFiles.sortFlag == 0) {
			sortRadioGroup.check(nameRadioButton.getId());
		} else if (this.sdCardFiles.sortFlag == 1) {
			sortRadioGroup.check(timeRadioButton.getId());
		}
		
		sortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == nameRadioButton.getId()) {
					FileSortSetting.this.sdCardFiles.sortFlag = 0;
				} else if(checkedId == timeRadioButton.getId()) {
					FileSortSetting.this.sdCardFiles.sortFlag = 1;
				}
			}});
		
		// Refresh is wired only when the layout has this view.
		if (refreshButton != null) {
			refreshButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					FileSortSetting.this.sdCardFiles.sortPopup.dismiss();
					FileSortSetting.this.sdCardFiles.refreshList();
				}
			});
		}
	}
	
	/**
	 * For example, with a stored 0 and the time button picked (flag 1), this returns true.
	 */
	public final boolean hasSortChanged() {
		return OfficeApp.getInstance().settings.getSortFlag() != sdCardFiles.sortFlag;
	}
	
	public final void saveSortFlag() {
		OfficeApp.getInstance().settings.setSortFlag(sdCardFiles.sortFlag);
	}
}
