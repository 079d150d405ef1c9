/*
 * Click handler for the popup's clear button. When insertReference(null, true) reports success, it
 * shows the formula bar's input panel and clears its text. The popup is dismissed either way.
 */
package cn.norvavio.moffice.spreadsheet;

import android.view.View;

import cn.norvavio.moffice.spreadsheet.ui.common.ArrowPopup;

final class NameBoxClear implements View.OnClickListener {

	final NameBoxPopup owner;

	/**
	 * @param nameBoxPopup
	 * @param p
	 */
	NameBoxClear(NameBoxPopup nameBoxPopup, ArrowPopup p) {
		/*
		 * Initialize the essentials
		 */
		this.owner = nameBoxPopup;
		this.arrowPopup = p;
	}

	final ArrowPopup arrowPopup;

	@Override
	public final void onClick(View v) {
		if(SpreadsheetLayoutManager.formulaBar.insertReference(null, true)) {
			SpreadsheetLayoutManager.formulaBar.inputPanel.show();
			SpreadsheetLayoutManager.formulaBar.clearText(); 
		}
		arrowPopup.dismiss();
	}
}
