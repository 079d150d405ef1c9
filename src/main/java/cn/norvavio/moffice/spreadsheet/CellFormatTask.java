/*
 * A SheetTask that applies the format code given at construction to the worksheet's current
 * selection. It uses the book view's display mode at the moment execute runs.
 */
package cn.norvavio.moffice.spreadsheet;

import unnamed.SheetTask;
import unnamed.CellFormatter;
import unnamed.Worksheet;

final class CellFormatTask extends SheetTask {

	final SpreadsheetActions actions;

	/**
	 * @param bookViewActions
	 * @param format
	 */
	CellFormatTask(SpreadsheetActions bookViewActions, int format) {
		this.actions = bookViewActions;
		this.format = format;
	}

	/**
	 * Format to apply
	 */
	final int format;
	
	@Override
	protected void execute(Worksheet worksheet) {
		CellFormatter.apply(SpreadsheetLayoutManager.bookView.getDisplayMode(),
				worksheet, worksheet.getSelection(), format);
	}
}
