/*
 * Click handler for the first name-box button. It inserts the worksheet's defined-name reference
 * at index 0 into the formula bar and then places the cursor. The popup is dismissed in every
 * case.
 */
package cn.norvavio.moffice.spreadsheet;

import android.view.View;

import unnamed.ReferenceSpan;
import unnamed.Worksheet;
import cn.norvavio.moffice.spreadsheet.ui.common.ArrowPopup;

final class NameBoxPick1 implements View.OnClickListener {

	final NameBoxPopup owner;

	/**
	 * @param nameBoxPopup
	 * @param worksheet
	 * @param p
	 */
	NameBoxPick1(NameBoxPopup nameBoxPopup, Worksheet worksheet, ArrowPopup p) {
		/*
		 * Initialize the essentials
		 */
		this.owner = nameBoxPopup;
		this.worksheet = worksheet;
		this.arrowPopup = p;
	}

	final Worksheet worksheet;

	final ArrowPopup arrowPopup;

	@Override
	public final void onClick(View v) {
		String ref = worksheet.getDefinedNames().getReference(0);
		// A null reference or a failed insertion skips the cursor work.
		if(ref != null && SpreadsheetLayoutManager.formulaBar.insertReference(ref, true))
		{
			String str = SpreadsheetLayoutManager.formulaBar.editText.getText().toString();
			
			// Text of length 1 or less is left as is. Otherwise the first ReferenceSpan is
			// selected if there is one, or the caret moves before the last character: length 5
			// gives position 4.
			if(str.length() > 1)
			{
				ReferenceSpan[] spans = SpreadsheetLayoutManager.formulaBar.editText.getText().getSpans(0, str.length(), ReferenceSpan.class);
				if(spans.length != 0)
					spans[0].select(true, SpreadsheetLayoutManager.formulaBar.editText, false);
				else
					SpreadsheetLayoutManager.formulaBar.editText.setSelection(str.length() - 1);
			}
		}
		arrowPopup.dismiss();
	}
}
