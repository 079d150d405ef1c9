/*
 * Drives a print page-setup panel for a workbook: paper size, header and footer choice,
 * orientation, scaling and margins. bindViews looks up the widgets and wires listeners, and bind
 * then builds the paper and header/footer lists that both the drop-down spinners and the shared
 * wheel popup read from, so bindViews must run before bind. refreshViews copies the controller's
 * values into the widgets, while user changes only edit button text or radio state and mark the
 * panel dirty. save reads the widgets back into the controller and applies it to the sheets chosen
 * by the print range; restore copies the defaults in and applies them with realRun false.
 */
package cn.norvavio.moffice.spreadsheet.ui.print.pad;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.norvavio.moffice.common.beans.NewSpinner;
import cn.norvavio.moffice.common.beans.wheelview.WheelItem;
import cn.norvavio.moffice.common.beans.wheelview.WheelView;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.spreadsheet.GlobalState;
import cn.norvavio.moffice.spreadsheet.ui.print.PrintPanel;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.HeaderFooterContext;
import unnamed.HeaderFooterParser;
import unnamed.PageSetup;
import unnamed.PaperSizes;
import unnamed.PaperSizes.PaperSize;
import unnamed.PathUtil;
import unnamed.PrintController;
import unnamed.PrintController.PrintControllerListener;
import unnamed.PrintTextUtil;
import unnamed.ViewUtil;
import unnamed.Workbook;

public final class PrintPageSetupPad extends PrintPanel {
	
	// page margins in points (inches * 72)
	private static final float normalMargins[] = { 0.7F * 72.0F, 0.75F * 72.0F,
			0.7F * 72.0F, 0.75F * 72.0F };
	/**
	 * save reads each array as left, top, right, bottom; normal gives 50.4, 54, 50.4, 54 points.
	 */
	private static final float wideMargins[] = { 1.0F * 72.0F, 1.0F * 72.0F, 1.0F * 72.0F, 1.0F * 72.0F };
	/**
	 * Narrow's left edge is 0.25 * 72 = 18 points; refreshViews uses the left edges 18 and 50.4 as
	 * thresholds to map a margin back to a button.
	 */
	private static final float narrowMargins[] = { 0.25F * 72.0F, 0.75F * 72.0F,
			0.25F * 72.0F, 0.75F * 72.0F };
	
	private NewSpinner paperSpinner;
	private NewSpinner firstOptionSpinner;
	private NewSpinner secondOptionSpinner;
	
	/**
	 * The buttons hold the current choice as text, and save reads the selection back from this
	 * text, not from the spinners.
	 */
	Button paperButton;
	Button firstOptionButton;
	Button secondOptionButton;
	
	/**
	 * bind fills each wheel list and its string list from the same source in the same order, so
	 * one position names the same entry in both.
	 */
	ArrayList<WheelItem> paperItems;
	ArrayList<WheelItem> optionItems;
	
	ArrayList<String> papers;
	ArrayList<String> options;

	private LinearLayout more;
	
	/**
	 * Loaded here, but iterated in bind and save, so those depend on bindViews having run.
	 */
	private PaperSize paperSizes[];
	
	private RadioGroup orientationGroup;
	private RadioGroup scaleGroup;
	private RadioGroup marginGroup;
	
	private ArrayList<PrintOption> optionList;

	protected final void bindViews(View rootView) {
		paperButton = (Button) rootView.findViewById(R.id.paper_size_text);
		firstOptionButton = (Button) rootView.findViewById(R.id.first_option_text);
		secondOptionButton = (Button) rootView.findViewById(R.id.second_option_text);
		paperSpinner = (NewSpinner) rootView.findViewById(R.id.paper_size_spinner);
		paperSpinner.setFocusable(false);
		paperSpinner.setSingleLine();
		firstOptionSpinner = (NewSpinner) rootView.findViewById(R.id.first_option_spinner);
		firstOptionSpinner.setFocusable(false);
		firstOptionSpinner.setSingleLine();
		secondOptionSpinner = (NewSpinner) rootView.findViewById(R.id.second_option_spinner);
		secondOptionSpinner.setFocusable(false);
		secondOptionSpinner.setSingleLine();
		orientationGroup = (RadioGroup) rootView.findViewById(R.id.print_orientation);
		scaleGroup = (RadioGroup) rootView.findViewById(R.id.print_scale);
		marginGroup = (RadioGroup) rootView.findViewById(R.id.print_margins);
		paperSizes = PaperSizes.getAll();
		more = (LinearLayout) rootView.findViewById(R.id.print_setup_more_layout);
		// The shared wheel writes into whichever button opened it; setDirty runs only when the
		// picked text differs, so opening and closing without moving leaves the panel clean.
		wheelChangeListener = (new cn.norvavio.moffice.common.beans.wheelview.WheelView.WheelChangeListener() {

			public final void onChanged(WheelView wheelView) {
				if (currentButton == null)
					return;
				String s = currentButton.getText().toString();
				String text = wheelView.getCurrentItem().getText();
				if (!s.equals(text)) {
					setDirty(true);
					currentButton.setText(text);
					return;
				}
			}
		});
		// One handler for all three buttons: it records the button in currentButton, loads the
		// matching list into the shared wheel and starts the wheel at the entry matching the
		// button's text.
		View.OnClickListener onclicklistener = new android.view.View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				switch(view.getId()) {
				case R.id.paper_size_text:
					currentButton = paperButton;
					wheelView.setList(paperItems);
					wheelView.setCurrIndex(indexOfItem(paperItems, currentButton.getText().toString()));
					showPopup(currentButton, wheelPopup, null);
					break;
				case R.id.first_option_text:
					currentButton = firstOptionButton;
					// Header and footer buttons share optionItems, so both offer the same choices.
					wheelView.setList(optionItems);
					wheelView.setCurrIndex(indexOfOption(optionItems, currentButton.getText().toString()));
					showPopup(currentButton, wheelPopup, null);
					break;
				case R.id.second_option_text:
					currentButton = secondOptionButton;
					wheelView.setList(optionItems);
					wheelView.setCurrIndex(indexOfOption(optionItems, currentButton.getText().toString()));
					showPopup(currentButton, wheelPopup, null);
					break;
				}
			}
		};
		paperButton.setOnClickListener(onclicklistener);
		firstOptionButton.setOnClickListener(onclicklistener);
		secondOptionButton.setOnClickListener(onclicklistener);
		// Spinner position i indexes papers, which the adapter shows in the same order, so the
		// picked name goes straight to the button.
		paperSpinner
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public final void onItemClick(AdapterView parent,
							View view, int i, long id) {
						String current = paperButton.getText().toString();
						String picked = papers.get(i);
						if (!current.equals(picked)) {
							setDirty(true);
							paperButton.setText(picked);
							return;
						}
					}
				});

		firstOptionSpinner
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public final void onItemClick(AdapterView parent,
							View view, int i, long id) {
						String current = firstOptionButton.getText().toString();
						String picked = options.get(i);
						if (!current.equals(picked)) {
							setDirty(true);
							firstOptionButton.setText(picked);
							return;
						}
					}
				});
		secondOptionSpinner
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					public final void onItemClick(AdapterView parent,
							View view, int i, long id) {
						String current = secondOptionButton.getText().toString();
						String picked = options.get(i);
						if (!current.equals(picked)) {
							setDirty(true);
							secondOptionButton.setText(picked);
							return;
						}
					}
				});
		// Checking a radio button from code, as refreshViews does, also fires this listener when
		// the selection changes.
		android.widget.RadioGroup.OnCheckedChangeListener oncheckedchangelistener = new android.widget.RadioGroup.OnCheckedChangeListener() {

			public final void onCheckedChanged(RadioGroup radiogroup, int i) {
				setDirty(true);
			}
		};
		orientationGroup.setOnCheckedChangeListener(oncheckedchangelistener);
		scaleGroup.setOnCheckedChangeListener(oncheckedchangelistener);
		marginGroup.setOnCheckedChangeListener(oncheckedchangelistener);
	}

	public PrintPageSetupPad(View view) {
		super(view);
	}

	@Override
	public final void bind(Workbook document, PrintController controller,
			PrintController defaults, PrintControllerListener listener,
			PrintControllerListener backupListener) {
		super.bind(document, controller, defaults, listener,
				backupListener);
		// initOptions fills optionList, and the wheel and spinner lists below follow its order
		// rather than the raw resource order.
		optionList = new ArrayList<PrintOption>();
		initOptions();
		paperItems = new ArrayList<WheelItem>();
		for (PaperSize paper : paperSizes) {
			WheelItem it = new WheelItem();
			it.setText(paper.name);
			// The wheel index carries the paper code, not the list position; lookups go by text.
			it.setIndex(paper.code);
			paperItems.add(it);
		}
		papers = new ArrayList<String>();
		for (PaperSize paper : paperSizes) {
			papers.add(paper.name);
		}
		optionItems = new ArrayList<WheelItem>();
		for (PrintOption option : optionList) {
			WheelItem it = new WheelItem();
			it.setText(option.text);
			it.setIndex(option.index);
			optionItems.add(it);
		}
		options = new ArrayList<String>();
		for (PrintOption option : optionList) {
			options.add(option.text);
		}
		paperSpinner.setAdapter(new ArrayAdapter<String>(mContext,
				R.layout.comm_spinner_text, papers));
		firstOptionSpinner.setAdapter(new ArrayAdapter<String>(mContext, 
				R.layout.comm_spinner_text, options));
		secondOptionSpinner.setAdapter(new ArrayAdapter<String>(mContext, 
				R.layout.comm_spinner_text, options));
	}

	@Override
	public final void restore() {
		// Defaults are copied into the controller first so that both the sheet update and the
		// widget refresh see them.
		this.controller.copyFrom(this.defaults);
		applyPrintSettings(false);
		refreshViews();
		super.restore();
	}

	@Override
	public final void onShow() {
		refreshViews();
		super.onShow();
	}

	@Override
	public final void save() {
		// Open drop-downs are closed before the dirty check, so they close even when nothing is
		// saved.
		if (this.paperSpinner.isDropDownShowing())
			this.paperSpinner.dismissDropDown();
		if (this.firstOptionSpinner.isDropDownShowing())
			this.firstOptionSpinner.dismissDropDown();
		if (this.secondOptionSpinner.isDropDownShowing())
			this.secondOptionSpinner.dismissDropDown();
		if (!this.isDirty()) {
			return;
		}
		String sizeText = paperButton.getText().toString();
		PrintController controller = this.controller;
		// Paper code used when the button text matches no known name; otherwise the first name
		// match wins.
		int i = 0x9;
		for (PaperSize ps : paperSizes) {
			if (ps.name.equals(sizeText)) {
				i = ps.code;
				break;
			}
		}
		controller.paperSizeId = i;
		// Only an explicit landscape check gives landscape; an unchecked group counts as portrait.
		if (orientationGroup.getCheckedRadioButtonId() == R.id.print_o_landscape) {
			this.controller.portrait = false;
		} else {
			this.controller.portrait = true;
		}
		// These pairs are what refreshViews decodes: none is default scaling at 100 with both
		// zero, scale is 1/1, fit to width is dirB 0 dirA 1, fit to height is dirB 1 dirA 0. With
		// nothing checked the scaling fields stay as they were, and the scale case keeps the
		// existing scalePercent.
		switch (this.scaleGroup.getCheckedRadioButtonId()) {
		case R.id.print_s_none:
			this.controller.defaultScaling = true;
			this.controller.scalePercent = 100;
			this.controller.dirB = 0;
			this.controller.dirA = 0;
			break;
		case R.id.print_s_scale:
			this.controller.defaultScaling = false;
			this.controller.dirB = 1;
			this.controller.dirA = 1;
			break;
		case R.id.print_s_fit_to_width:
			this.controller.defaultScaling = false;
			this.controller.dirB = 0;
			this.controller.dirA = 1;
			break;
		case R.id.print_s_fit_to_height:
			this.controller.defaultScaling = false;
			this.controller.dirB = 1;
			this.controller.dirA = 0;
			break;
		}
		int marginRes = marginGroup.getCheckedRadioButtonId();
		float[] margins;
		// default sits before normal, so an unknown or unchecked id falls through to normal
		// margins.
		switch (marginRes) {
		default:
		case R.id.print_m_normal:
			margins = normalMargins;
			break;
		case R.id.print_m_wide:
			margins = wideMargins;
			break;
		case R.id.print_m_narrow:
			margins = narrowMargins;
		}
		this.controller.marginLeft = margins[0];
		this.controller.marginTop = margins[1];
		this.controller.marginRight = margins[2];
		this.controller.marginBottom = margins[3];
		// Header and footer are stored by value, not display text; a text matching nothing
		// resolves to option 0, whose value is empty.
		String firstOption = firstOptionButton.getText().toString();
		String secondOption = secondOptionButton.getText().toString();
		PrintOption option1 = findOption(firstOption);
		this.controller.headerValue = option1.value;
		PrintOption option2;
		if (secondOption.equals(firstOption))
			option2 = option1;
		else
			option2 = findOption(secondOption);
		this.controller.footerValue = option2.value;
		// The controller is fully filled before it is applied to the sheets, and only then does
		// the base save run.
		applyPrintSettings(true);
		super.save();
	}

	@Override
	public final void onPageChanged(int i) {
		super.onPageChanged(i);
	}

	/**
	 * Linear search by display text; a miss returns 0 instead of -1, so setCurrIndex gets the
	 * first position.
	 */
	private static int indexOfItem(ArrayList<WheelItem> items, String s) {
		for (int i = 0; i < items.size(); i++) {
			if (s.equals(items.get(i).getText())) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Same search as indexOfItem, used for the header and footer wheel.
	 */
	private static int indexOfOption(ArrayList<WheelItem> items, String s) {
		for (int i = 0; i < items.size(); i++) {
			if (s.equals(items.get(i).getText())) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * realRun is passed through to applySheet: save passes true, restore passes false.
	 */
	private void applyPrintSettings(boolean realRun) {
		int i = this.sheets.getActiveSheetIndex();
		int l = i + 1;
		// Range 0 covers every sheet, 1 only printParams.sheetIndex, and any other value the
		// active sheet alone; for example, active sheet 2 with range 2 gives i = 2, l = 3, so one
		// sheet is applied.
		switch (this.printParams.printRange) {
		case 0:
			i = 0;
			l = sheets.getSheetCount();
			break;

		case 1:
			i = this.printParams.sheetIndex;
			l = i + 1;
			break;

		default:
			break;
		}
		for (; i < l; i++) {
			this.controller.applySheet(this.sheets.getSheet(i), realRun);
		}

	}

	/**
	 * Matching text or value lets one lookup serve button text in save and stored controller
	 * values in refreshViews; the first match wins and a miss yields option 0.
	 */
	private PrintOption findOption(String s) {
		int i;
		for (i = 0; i < optionList.size(); i++) {
			PrintOption option = optionList.get(i);
			if (option.matches(s)) {
				break;
			}
		}
		if (i >= optionList.size())
			i = 0;
		return optionList.get(i);
	}

	/**
	 * The first resource string always becomes option 0 with an empty value. Later strings are
	 * kept only if matching against headerFooterContext yields non-empty text. Each option's index is
	 * its position in the combined string list, not in optionList.
	 */
	private void initOptions() {
		// Sample context used only to render preview text for each string; page number 1 and sheet
		// index 0 are fixed.
		HeaderFooterContext headerFooterContext = new HeaderFooterContext();
		headerFooterContext.fileName = PathUtil.getFileName(GlobalState.packageName);
		headerFooterContext.fileKey = GlobalState.fileKey;
		headerFooterContext.standard = PrintTextUtil.getStandard(getPrintScope().name());
		headerFooterContext.pageNumber = 1;
		headerFooterContext.sheetIndex = 0;
		ArrayList<String> items = new ArrayList<String>();
		String result[] = mContext.getResources().getStringArray(
				R.array.print_header_footer_items);
		// Resource strings come first, then each sheet's header and footer are appended in sheet
		// order, skipping empties and duplicates.
		Collections.addAll(items, result);
		for (int i = 0; i < sheets.getSheetCount(); i++) {
			PageSetup pageSetup = sheets.getSheet(i).getPageSetup();
			String header = pageSetup.getHeader();
			if (header != null && header.length() > 0 && !items.contains(header))
				items.add(header);
			String footer = pageSetup.getFooter();
			// A footer equal to the same sheet's header is skipped, since the header entry already
			// covers it.
			if (footer != null && footer.length() > 0 && !footer.equals(header)
					&& !items.contains(footer))
				items.add(footer);
		}

		PrintOption printoption = new PrintOption(0);
		printoption.value = "";
		printoption.text = items.get(0);
		optionList.add(printoption);
		for (int i = 1; i < items.size(); i++) {
			String item = items.get(i);
			PrintOption option = new PrintOption(i);
			option.value = item;
			// After a successful parse the three sections are joined with single spaces; those two
			// spaces alone make the text non-empty, so every string that parses is kept and only a
			// failed parse drops one.
			if (HeaderFooterParser.parse(item, headerFooterContext))
				option.text = headerFooterContext.sections.left + " " + headerFooterContext.sections.center + " " + headerFooterContext.sections.right;
			else
				option.text = "";
			if (option.text != null && option.text.length() > 0)
				optionList.add(option);
		}
	}

	private void refreshViews() {
		// Adapters are rebuilt on each refresh from the lists made in bind.
		this.paperSpinner.setAdapter(new ArrayAdapter<String>(mContext,
				R.layout.comm_spinner_text, papers));
		this.firstOptionSpinner.setAdapter(new ArrayAdapter<String>(
				mContext, R.layout.comm_spinner_text, options));
		this.secondOptionSpinner.setAdapter(new ArrayAdapter<String>(
				mContext, R.layout.comm_spinner_text, options));

		PaperSize size = PaperSizes.findByCode(controller.paperSizeId);
		// An unknown paper code shows as "A4".
		paperButton.setText(size != null ? size.name : "A4");
		paperSpinner.setSelection(papers.indexOf(paperButton.getText()));

		// A stored header or footer value missing from optionList shows option 0's text.
		PrintOption option1 = findOption(controller.headerValue);
		firstOptionButton.setText(option1.text);
		firstOptionSpinner.setSelection(options.indexOf(option1.text));
		PrintOption option2 = findOption(controller.footerValue);
		secondOptionButton.setText(option2.text);
		secondOptionSpinner.setSelection(options.indexOf(option2.text));

		// Orientation children are read as landscape at 0 and portrait at 1, matching save's
		// landscape check.
		int orientationIndex = controller.portrait ? 1 : 0;
		((RadioButton) orientationGroup.getChildAt(orientationIndex)).setChecked(true);

		// Child 1 (scale) is the fallback for any dirB/dirA pair other than the three decoded
		// here.
		int scaleIndex = 1;
		if (controller.defaultScaling) {
			scaleIndex = 0;
		} else if (controller.dirB == 0 && controller.dirA == 1) {
			scaleIndex = 2;
		} else if (controller.dirB == 1 && controller.dirA == 0) {
			scaleIndex = 3;
		}
		((RadioButton) scaleGroup.getChildAt(scaleIndex)).setChecked(true);

		// Only the left margin is tested: above 50.4 picks child 1 (wide), above 18 up to 50.4
		// keeps child 0 (normal), 18 or less picks child 2 (narrow); a custom 36-point margin
		// therefore shows as normal.
		int marginIndex = 0;
		if (controller.marginLeft > normalMargins[0]) {
			marginIndex = 1;
		} else if (controller.marginLeft > narrowMargins[0])
			;
		else{
			marginIndex = 2;
		}
		((RadioButton) marginGroup.getChildAt(marginIndex)).setChecked(true);
		ViewUtil.refreshView(marginGroup);
		// The wheel listener is attached here, and the wheel is hidden until a button click opens
		// it.
		wheelView.setOnChangeListener(wheelChangeListener);
		wheelContainer.setVisibility(View.GONE);
	}

	/**
	 * Button the wheel popup currently edits; null until the first click, and wheel changes are
	 * ignored while it is null.
	 */
	Button currentButton;

	/**
	 * One header/footer choice: text is shown in the widgets, value is stored in the controller,
	 * and index is the position in the combined string list built by initOptions.
	 */
	private static final class PrintOption {

		/**
		 * Either field may match, because callers pass either button text or a stored controller
		 * value.
		 */
		public final boolean matches(String s) {
			return this.text.equals(s) || this.value.equals(s);
		}

		private String text;
		private String value;
		private int index;

		public PrintOption(int i) {
			this.index = i;
		}
	}
}
