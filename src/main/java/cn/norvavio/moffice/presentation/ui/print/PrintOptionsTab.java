/*
 * Binds the print dialog's option controls and writes their state into the shared PrintSettings.
 * The constructor resets the settings to their defaults, checks the all-slides option and shows
 * the stored fit-to-page flag. applySettings maps the radio buttons to a page range type, stores
 * fit and copies, then notifies changeListener.
 */
package cn.norvavio.moffice.presentation.ui.print;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.print.StorageListAdapter;

/** The print dialog's options: which slides (all, the current one, chosen ones), copies, fit to page. */
public class PrintOptionsTab extends StorageListAdapter {
	final RadioButton allOption;
	final RadioButton currentOption;
	/** Print the slides chosen on the range tab. */
	public final RadioButton pagesOption;
	/** How many slides are chosen. */
	public final TextView pagesText;
	private final CheckBox fitOption;
	private final EditText copiesText;

	public PrintOptionsTab(Context context, View content, PtPrintTabHost host) {
		allOption = (RadioButton) content.findViewById(R.id.ppt_print_all);
		currentOption = (RadioButton) content.findViewById(R.id.ppt_print_current);
		pagesOption = (RadioButton) content.findViewById(R.id.ppt_print_pages);
		pagesText = (TextView) content.findViewById(R.id.ppt_print_pages_text);
		fitOption = (CheckBox) content.findViewById(R.id.ppt_print_fit);
		copiesText = (EditText) content.findViewById(R.id.ppt_print_copies);
		// Defaults are set first so the check box shows the default fit-to-page flag.
		PrintSettings.getInstance().initDefaults();
		allOption.setChecked(true);
		fitOption.setChecked(PrintSettings.getInstance().isFitToPage());
	}

	/** Stores the choices in the print settings. */
	public void applySettings() {
		PrintSettings s = PrintSettings.getInstance();
		// The chosen-slides option wins over the current-slide option, and with neither checked
		// all slides are printed.
		s.pageRangeType = pagesOption.isChecked() ? PrintSettings.PageRangeType.AppointPages
				: currentOption.isChecked() ? PrintSettings.PageRangeType.CurrentPages : PrintSettings.PageRangeType.AllPages;
		s.setFitToPage(fitOption.isChecked());
		try {
			// Copies below 1 become 1, so "0" gives 1 and " 3 " gives 3. Blank, non-numeric or
			// out-of-range text also gives 1.
			s.setCopies(Math.max(1, Integer.parseInt(copiesText.getText().toString().trim())));
		} catch (NumberFormatException e) {
			s.setCopies(1);
		}
		// The listener is optional, so the settings are stored even when none is set.
		if (changeListener != null) {
			changeListener.onPrintSettingChanged();
		}
	}
}
