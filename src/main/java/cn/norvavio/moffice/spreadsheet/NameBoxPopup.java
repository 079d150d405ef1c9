/*
 * Opens an arrow popup at the clicked anchor. The popup has five name buttons wired to
 * NameBoxPick1–5, which insert defined-name references 0–4 into the formula bar, and a clear
 * button wired to NameBoxClear. Every listener dismisses the same popup.
 */
package cn.norvavio.moffice.spreadsheet;

import cn.norvavio.moffice.R;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.norvavio.moffice.spreadsheet.baseframe.EvBaseViewerActivity;
import cn.norvavio.moffice.spreadsheet.ui.common.ArrowPopup;

import unnamed.Worksheet;

final class NameBoxPopup implements EvBaseViewerActivity.AnchorAction {

	final SpreadsheetActions actions;

	/**
	 * @param bookViewActions
	 */
	NameBoxPopup(SpreadsheetActions bookViewActions) {
		this.actions = bookViewActions;
	}
	
	/**
	 * Inflates a new layout and popup on each click, so no popup state survives between clicks.
	 */
	@Override
	public final void onAnchorClick(View anchor) {
		LinearLayout layout = (LinearLayout)LayoutInflater.from (actions.spreadsheet)
			.inflate(R.layout.namebox_arrow_popup, null);

		final ArrowPopup p = new ArrowPopup(anchor, layout);
		Button name1 = (Button)layout.findViewById(R.id.exe_namebox_popup_name1);
		Button name2 = (Button)layout.findViewById(R.id.exe_namebox_popup_name2);
		Button name3 = (Button)layout.findViewById(R.id.exe_namebox_popup_name3);
		Button name4 = (Button)layout.findViewById(R.id.exe_namebox_popup_name4);
		Button name5 = (Button)layout.findViewById(R.id.exe_namebox_popup_name5);
		Button nameClear = (Button)layout.findViewById(R.id.exe_namebox_popup_clear);

		// The sheet is resolved once, when the popup opens. All five pick buttons read defined
		// names from this sheet even if the selection changes while the popup is showing.
		final Worksheet worksheet = actions.spreadsheet.getActiveSheet().getSelectedSheet();
		worksheet.getPrintSetup();
		NameBoxPick1 nameBoxPick1 = new NameBoxPick1(this, worksheet, p) ;
		name1.setOnClickListener(nameBoxPick1);
		NameBoxPick2 nameBoxPick2 = new NameBoxPick2(this, worksheet, p) ;
		name2.setOnClickListener(nameBoxPick2);
		NameBoxPick3 nameBoxPick3 = new NameBoxPick3(this, worksheet, p) ;
		name3.setOnClickListener(nameBoxPick3);
		NameBoxPick4 nameBoxPick4 = new NameBoxPick4(this, worksheet, p) ;
		name4.setOnClickListener(nameBoxPick4);
		NameBoxPick5 nameBoxPick5 = new NameBoxPick5(this, worksheet, p) ;
		name5.setOnClickListener(nameBoxPick5);
		NameBoxClear nameBoxClear = new NameBoxClear(this, p) ;
		nameClear.setOnClickListener(nameBoxClear);
		// Shown only after every button has its listener, so no click can reach an unwired button.
		p.showAtAnchor(true);
	}
}
