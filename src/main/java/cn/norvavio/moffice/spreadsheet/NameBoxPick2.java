/*
 * Click handler for the second name-box button. It inserts the defined-name reference at index 1
 * into the formula bar and positions the cursor, then always dismisses the popup.
 */
package cn.norvavio.moffice.spreadsheet;

import android.view.View;

import unnamed.ReferenceSpan;
import unnamed.Worksheet;
import cn.norvavio.moffice.spreadsheet.ui.common.ArrowPopup;

final class NameBoxPick2 implements View.OnClickListener {

	final NameBoxPopup owner;

	/**
	 * @param nameBoxPopup
	 * @param worksheet
	 * @param p
	 */
	NameBoxPick2(NameBoxPopup nameBoxPopup, Worksheet worksheet, ArrowPopup p) {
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
		String ref = worksheet.getDefinedNames().getReference(1);
		// A null reference or a failed insertion skips the cursor work.
		if(ref != null && SpreadsheetLayoutManager.formulaBar.insertReference(ref, true))
		{
			String str = SpreadsheetLayoutManager.formulaBar.editText.getText().toString();
			
			// When the text is longer than one character, the first ReferenceSpan is selected if
			// present; otherwise the caret moves before the last character, e.g. length 3 gives
			// position 2.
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
