/*
 * Drives the output part of a spreadsheet print screen: which sheets to print (the active sheet, a
 * chosen sheet or the whole workbook), a page range, a copy count and a collate flag, all stored
 * in the inherited printSettings. bindViews wires every widget to a listener, and initData fills
 * the sheet lists from the workbook. onShow and restore push printSettings back into the widgets
 * through updateControls. Page counts come from running the static printer over the workbook. The
 * chosen range lives as "start－end" text on rangeButton and is parsed back when the selector
 * closes. Export either calls export directly or opens a SaveAsDialog that prints to a file on a
 * background thread.
 */
package cn.norvavio.moffice.spreadsheet.ui.print;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.norvavio.moffice.AppRefresher;
import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.beans.NewSpinner;
import cn.norvavio.moffice.common.beans.SaveAsDialog;
import cn.norvavio.moffice.common.beans.wheelview.WheelItem;
import cn.norvavio.moffice.common.beans.wheelview.WheelView;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.spreadsheet.GlobalState;
import cn.norvavio.moffice.spreadsheet.MessageToast;
import cn.norvavio.moffice.spreadsheet.SpreadsheetPanels;
import cn.norvavio.moffice.spreadsheet.control.MyNumberPicker;

import java.util.ArrayList;

import unnamed.DeviceUtil;
import unnamed.PathUtil;
import unnamed.PrintController;
import unnamed.PrintStrings;
import unnamed.PrintTextUtil;
import unnamed.Workbook;
import unnamed.Worksheet;

public final class PrintOutputPanel extends PrintPanel {
	/**
	 * Widget that the wheel listeners write into: sheetNameSpinner or rangeButton. It is set by
	 * the click listener before the wheels are loaded, and the dismiss listener branches on it.
	 */
	TextView activeTarget;
	/**
	 * One wheel entry per page, with a 0-based index and 1-based text. syncPageItems keeps its
	 * size equal to pageCount.
	 */
	ArrayList<WheelItem> pageItems;
	ArrayList<WheelItem> sheetItems;
	ArrayList<String> sheetNames;
	SaveAsDialog printDialog;
	/**
	 * Page total from the last refreshPageCount call; it bounds the range pickers and the default
	 * range.
	 */
	int pageCount;
	/**
	 * Detached while updateControls writes the copies text, so the watcher does not react to that
	 * write.
	 */
	private TextWatcher pageCountWatcher;
	private RadioGroup rangeGroup;
	CheckBox collateCheckBox;
	RadioGroup pageSelectionGroup;
	NewSpinner sheetNameSpinner;
	RadioButton customRangeRadio;
	Button rangeButton;
	/**
	 * Despite its name, holds the number of copies, which is mirrored into printSettings.copies.
	 */
	EditText pageCountEdit;
	Button pageUpButton;
	Button pageDownButton;
	private Button saveButton;
	private Button exportButton;
	private Button quickPrintButton;
	private Button quickShareButton;
	private LinearLayout focusLayout;
	View pageSettingsView;
	MyNumberPicker startPicker;
	MyNumberPicker endPicker;
	private MyNumberPicker.OnValueChangedListener startChangeListener;
	private MyNumberPicker.OnValueChangedListener endChangeListener;
	private PopupWindow.OnDismissListener dismissListener;
	private CompoundButton.OnCheckedChangeListener collateListener;
	/**
	 * Tells the save dialog which suffix to put on file names; onSave updates its format after the
	 * user picks a path.
	 */
	PrintTarget printTarget = new PrintTarget();

	public PrintOutputPanel(View view) {
		super(view);
	}

	private final void requestLayoutFocus() {
		this.focusLayout.requestFocus();
	}

	final class PrintTarget implements SaveAsDialog.FileNameProvider {
		/**
		 * Print format code; 2 selects the second file type, and any other value, including the
		 * default 4, selects the first.
		 */
		public int formatType = 4;

		final String getSuffix() {
			String res;
			switch (this.formatType) {
			case 2:
				res = PrintStrings.fileTypes[1];
				break;
			default:
				res = PrintStrings.fileTypes[0];
			}

			return res;
		}

		@Override
		public String getDefaultName() {
			return PathUtil.getBaseName(GlobalState.packageName) + "."
					+ getSuffix();
		}

		@Override
		public boolean isNewFile() {
			return GlobalState.openSource == GlobalState.FileSource.NewFile;
		}

		@Override
		public String getCurrentName() {
			return PathUtil.getBaseName(GlobalState.fileKey)
					+ "." + getSuffix();
		}
	}

	/**
	 * Grows or shrinks pageItems in place to match pageCount. For example, with pageCount 5 and
	 * three items it appends "4" and "5" with indexes 3 and 4. With pageCount 2 and five items it
	 * removes positions 4, 3 and 2, working from the end so each item's index still equals its
	 * position.
	 */
	final void syncPageItems() {
		int n = this.pageCount - this.pageItems.size();
		WheelItem wheelItem;
		int i;
		if (n > 0) {
			for (i = pageItems.size(); i < pageCount; i++) {
				wheelItem = new WheelItem();
				wheelItem.setText(String.valueOf(i + 1));
				wheelItem.setIndex(i);
				pageItems.add(wheelItem);
			}
		} else if (n < 0) {
			for (i = pageItems.size() - 1; i >= pageCount; i--) {
				pageItems.remove(i);
			}
		}
	}

	/**
	 * Runs the printer over the workbook with format 0 and then reads its page total. Callers run
	 * this before resetting a range, because the total depends on the selected sheet and the
	 * collate flag.
	 */
	final void refreshPageCount() {
		printer.print(GlobalState.packageName, workbook, printSettings, (short) 0);
		pageCount = printer.getPageCount();
	}

	/**
	 * Stores the range, raising the end to the start when it is lower; setRange(4, 2) stores 4 to
	 * 4.
	 */
	final void setRange(int range1, int range2) {
		printSettings.startPage = range1;
		printSettings.endPage = range2 >= range1 ? range2 : range1;
	}

	// The range text has the form "start－end" with a full-width hyphen.
	final void updateRangeText(boolean updatePageRange) {
		String startText;
		String endText;
		// A stored page is used only when updatePageRange is false and the page is positive;
		// otherwise the full range is shown. With pageCount 7 that gives "1－7", and with no pages
		// "0－0".
		if (!updatePageRange && printSettings.startPage > 0) {
			startText = String.valueOf(printSettings.startPage);
		} else {
			startText = pageCount > 0 ? "1" : "0";
		}

		if (!updatePageRange && printSettings.endPage > 0) {
			endText = String.valueOf(printSettings.endPage);
		} else {
			endText = String.valueOf(pageCount);
		}

		rangeButton.setText(startText + '－' + endText);
	}

	/**
	 * Writes only numeric strings (isNumber comes from the base class) and moves the cursor to the
	 * end. The write fires pageCountWatcher.
	 */
	final void setPageCountText(String pageCount) {
		if (isNumber(pageCount)) {
			this.pageCountEdit.setText(pageCount);
			this.pageCountEdit.setSelection(pageCount.length());
		}
	}

	/**
	 * Pushes printSettings back into every widget. The listeners used here are created in
	 * bindViews, so bindViews must have run first.
	 */
	private void updateControls() {
		int i;
		this.sheetNameSpinner.setAdapter(new ArrayAdapter(this.mContext,
				R.layout.spreadsheet_list_dropdown_item,
				this.sheetNames));
		// Radio child order differs from rangeMode: mode 0 (active sheet) checks child 1, mode 1
		// checks child 0, mode 2 checks child 2, and any other value falls back to child 0.
		switch (printSettings.rangeMode) {
		default:
			i = 0;
			break;
		case 0:
			PrintTextUtil.toDisplayName(getActiveSheet().name());
			i = 1;
			break;
		case 1:
			PrintTextUtil.toDisplayName(getSelectedSheet().name());
			i = 0;
			break;
		case 2:
			PrintTextUtil.toDisplayName(getSelectedSheet().name());
			i = 2;
		}

		((RadioButton) rangeGroup.getChildAt(i)).setChecked(true);
		// A positive endPage means a custom page range (child 1); zero means all pages, matching
		// what the page-selection listener and save store.
		i = (printSettings.endPage > 0) ? 1 : 0;
		((RadioButton) pageSelectionGroup.getChildAt(i)).setChecked(true);
		// Only a custom range needs a fresh count and wheel items, because the range text shows
		// stored pages bounded by them.
		if (i == 1) {
			refreshPageCount();
			syncPageItems();
		}

		updateRangeText(i != 1);
		rangeButton.setEnabled(((i == 1)));
		// Each programmatic update is wrapped in remove and re-add of its listener. Otherwise
		// collateListener would reset a stored custom range to the full range and call setModified
		// while only restoring state.
		pageCountEdit.removeTextChangedListener(pageCountWatcher);
		pageCountEdit.setText(String.valueOf(printSettings.copies));
		pageCountEdit.addTextChangedListener(pageCountWatcher);
		collateCheckBox.setOnCheckedChangeListener(null);
		collateCheckBox.setChecked(printSettings.collate);
		collateCheckBox.setOnCheckedChangeListener(collateListener);
		DeviceUtil.hideSoftInput(pageCountEdit);
		// The wheel listeners are attached here rather than in bindViews, because that is where
		// they are created.
		startWheel.setOnChangeListener(this.startWheelListener);
		endWheel.setOnChangeListener(this.endWheelListener);
	}

	/**
	 * Builds sheetItems and sheetNames in workbook order, so a list position equals the sheet
	 * index; the sheet selector relies on this. The spinner starts on the first name, so at least
	 * one sheet is required.
	 */
	@Override
	public final void initData(Workbook document, PrintController printController,
			PrintController previewController,
			PrintController.PrintControllerListener printListener,
			PrintController.PrintControllerListener previewListener) {
		super.initData(document, printController, previewController, printListener, previewListener);
		sheetItems = new ArrayList();
		sheetNames = new ArrayList();
		for (int i = 0; i < workbook.getSheetCount(); i++) {
			Worksheet sheet = workbook.getSheet(i);
			WheelItem item = new WheelItem();
			item.setText(PrintTextUtil.toDisplayName(sheet.name()));
			item.setIndex(i);
			sheetItems.add(item);
			sheetNames.add(PrintTextUtil.toDisplayName(sheet.name()));
		}

		pageItems = new ArrayList();
		sheetNameSpinner.setAdapter(new ArrayAdapter(this.mContext,
				R.layout.spreadsheet_list_dropdown_item,
				this.sheetNames));
		sheetNameSpinner.setText(sheetNames.get(0).toString(),
				TextView.BufferType.EDITABLE);
	}

	/**
	 * Forwards false whatever the argument is.
	 */
	@Override
	protected final void setModified(boolean dirty) {
		super.setModified(false);
	}

	/**
	 * Looks up widgets and creates every listener. pageSettingsView is inflated without a parent
	 * so that each custom-pages dialog can attach it.
	 */
	protected final void bindViews(View view) {
		rangeGroup = ((RadioGroup) view.findViewById(R.id.print_range_group));
		collateCheckBox = ((CheckBox) view
				.findViewById(R.id.print_collate_groupbox));
		pageSelectionGroup = ((RadioGroup) view
				.findViewById(R.id.print_page_range));
		this.sheetNameSpinner = (NewSpinner) view
				.findViewById(R.id.print_sheet_names);
		this.sheetNameSpinner.setFocusable(false);
		this.sheetNameSpinner.setSingleLine();
		customRangeRadio = ((RadioButton) view
				.findViewById(R.id.print_pages_radio));
		rangeButton = ((Button) view.findViewById(R.id.print_page_buttons));
		pageCountEdit = ((EditText) view.findViewById(R.id.print_copy_count));
		pageUpButton = ((Button) view.findViewById(R.id.print_pagecount_up));
		pageDownButton = ((Button) view
				.findViewById(R.id.print_pagecount_down));
		saveButton = ((Button) view.findViewById(R.id.print_save));
		exportButton = ((Button) view.findViewById(R.id.print_export));
		focusLayout = ((LinearLayout) view.findViewById(R.id.print_focus));
		pageSettingsView = LayoutInflater.from(mContext).inflate(
				R.layout.spreadsheet_print_page_settings_panel, null);
		this.startPicker = ((MyNumberPicker) this.pageSettingsView
				.findViewById(R.id.startPage));
		this.endPicker = ((MyNumberPicker) this.pageSettingsView
				.findViewById(R.id.endPage));
		this.quickPrintButton = ((Button) view
				.findViewById(R.id.action_quick_print));
		this.quickShareButton = ((Button) view
				.findViewById(R.id.action_quick_share));
		this.saveButton.setOnClickListener(saveClickListener);
		// Quick print and quick share simulate a click on the matching toolbar action in the root
		// view instead of printing here.
		this.quickPrintButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				SpreadsheetPanels.rootView.findViewById(R.id.action_print)
						.performClick();
			}
		});
		this.quickShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				SpreadsheetPanels.rootView.findViewById(R.id.action_share)
						.performClick();
			}
		});
		exportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// When shouldExportDirectly allows it, exports with format 1 and skips the dialog.
				if (PrintOutputPanel.this.shouldExportDirectly()) {
					PrintOutputPanel.this.export((short) 1);
				} else {
					MessageToast.runOnUiThread(new Runnable() {
						@Override
						public final void run() {
							// One dialog is created and reused, and it is not reopened while
							// showing. Its save listener and file type provider are set again on
							// every open.
							if ((PrintOutputPanel.this.printDialog == null)
									|| (!PrintOutputPanel.this.printDialog
											.isShowing())) {
								if (PrintOutputPanel.this.printDialog == null) {
									PrintOutputPanel.this.printDialog = new SaveAsDialog(
											((ActivityController) PrintOutputPanel.this.mContext),
											PrintOutputPanel.this.printTarget,
											PrintStrings.fileTypes);
								}

								PrintOutputPanel.this.printDialog
										.setOnSaveListener(new SaveAsDialog.OnSaveListener() {
											@Override
											public void onSave(
													final String filePath,
													final Runnable runnable) {
												// Printing to a file runs in the background. An
												// extension containing "ps" selects format 4 and
												// anything else selects 2; storing it in printTarget
												// makes later suffixes match.
												MessageToast.runInBackground(new Runnable() {
													@Override
													public final void run() {
														int restult;
														if (PathUtil.getExtension(
																filePath)
																.indexOf("ps") != -1) {
															restult = 4;
														} else {
															restult = 2;
														}

														printTarget.formatType = restult;
														// The dialog's completion runnable runs on the UI
														// thread, and the app is refreshed, only when print
														// returns 2; any other result leaves the callback
														// unrun.
														if (PrintPanel.printer
																.print(filePath,
																		workbook,
																		printSettings,
																		((short) restult)) == ((short) 2)) {
															MessageToast.runOnUiThread(new Runnable() {
																@Override
																public final void run() {
																	if (runnable != null) {
																		runnable.run();
																	}

																}
															});
															AppRefresher.refresh();
														}
													}
												});
											}
										});
								PrintOutputPanel.this.printDialog
										.setFileTypeProvider(new SaveAsDialog.FileTypeProvider() {
											@Override
											public final String getFileType() {
												return PrintOutputPanel.this.printTarget
														.getSuffix();
											}
										});
								PrintOutputPanel.this.printDialog.show();
							}
						}
					});
				}
			}
		});
		// Maps the checked radio to rangeMode. The sheet spinner is enabled only for a chosen
		// sheet, and collate is disabled when printing the whole workbook.
		rangeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				switch (id) {
				case R.id.print_active_sheet:
					printSettings.rangeMode = 0;
					sheetNameSpinner.setEnabled(false);
					collateCheckBox.setEnabled(true);
					break;
				case R.id.print_custom_sheet:
					printSettings.rangeMode = 1;
					sheetNameSpinner.setEnabled(true);
					collateCheckBox.setEnabled(true);
					break;
				case R.id.print_full_sheet:
					printSettings.rangeMode = 2;
					sheetNameSpinner.setEnabled(false);
					collateCheckBox.setEnabled(false);
					break;
				default:
					break;
				}

				// In mode 1 the sheet comes from the spinner text; otherwise it is the active
				// sheet. An unknown name gives an index outside the sheet range and is ignored.
				// The same resolution appears in the spinner item listener and the dismiss
				// listener, and all three must stay in step.
				int sheetIndex = -1;
				if (printSettings.rangeMode == 1) {
					sheetIndex = workbook.getSheetIndex(sheetNameSpinner.getText()
							.toString());
				} else {
					sheetIndex = workbook.getActiveSheetIndex();
				}

				// The preview is rebuilt only when the index actually changes and is in range.
				if ((sheetIndex != printSettings.sheetIndex) && (sheetIndex >= 0)
						&& (sheetIndex < workbook.getSheetCount())) {
					printSettings.sheetIndex = sheetIndex;
					previewer.update(getSelectedSheet(), printSettings, true);
				}

				// A custom page range is reset to the full range because the page total may have
				// changed with the sheet.
				if (customRangeRadio.isChecked()) {
					refreshPageCount();
					updateRangeText(true);
					printSettings.startPage = pageCount > 0 ? 1 : 0;
					printSettings.endPage = pageCount;
				}

				pageCountEdit.clearFocus();
			}
		});
		// Opens the custom-pages dialog only while the custom-pages radio is checked and the
		// document has pages.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				switch (view.getId()) {
				case R.id.print_page_buttons:
					if (pageSelectionGroup.getCheckedRadioButtonId() == R.id.print_pages_radio) {
						activeTarget = rangeButton;
						syncPageItems();
						if (pageCount != 0) {
							CustomDialog dialog = new CustomDialog(mContext,
									CustomDialog.Style.DEFAULT);
							dialog.setTitleById(R.string.et_print_custompages);
							// A view can have only one parent, so pageSettingsView is removed from
							// a previous dialog before it is reused.
							if (pageSettingsView.getParent() != null) {
								((ViewGroup) pageSettingsView.getParent())
										.removeView(pageSettingsView);
							}
							dialog.setView(pageSettingsView);
							dialog.setPositiveButton(R.string.ss_done_txt,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											startPicker.clearFocus();
											endPicker.clearFocus();
											setRange(startPicker.getValue(),
													endPicker.getValue());
											updateRangeText(false);
										}
									});
							dialog.setNegativeButton(R.string.ss_cancel_txt, null);
							// Both pickers are bounded to 1..pageCount and start from the stored
							// range; Done clears picker focus and applies the values through
							// setRange.
							startPicker.setMinValue(1);
							endPicker.setMinValue(1);
							startPicker.setMaxValue(pageCount);
							endPicker.setMaxValue(pageCount);
							startPicker.setValue(printSettings.startPage);
							endPicker.setValue(printSettings.endPage);
							dialog.show();
							// The wheels are loaded with the page list too, spanning the first to
							// the last page.
							startWheel.setList(pageItems);
							endWheel.setList(pageItems);
							startWheel.setCurrIndex(0);
							endWheel.setCurrIndex(pageItems.size() - 1);
							endWheel.setVisibility(View.VISIBLE);
						}
					}
					break;
				// Loads the sheet list into the start wheel and selects the current sheet. A name
				// that is not found selects entry 0, and the end wheel is hidden.
				case R.id.print_sheet_selector:
					activeTarget = sheetNameSpinner;
					startWheel.setList(sheetItems);
					int sheetIndex = workbook.getSheetIndex(activeTarget
							.getText().toString());
					startWheel.setCurrIndex((sheetIndex < 0)
							|| (sheetIndex >= sheetItems.size()) ? 0
							: sheetIndex);
					endWheel.setVisibility(View.GONE);
				}
			}
		};
		// Picking a sheet from the dropdown writes its name to the spinner, then repeats the sheet
		// and range resolution used by the range radio listener.
		this.sheetNameSpinner
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public final void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {
						sheetNameSpinner.setText(sheetNames.get(i));
						int index = -1;
						if (printSettings.rangeMode == 1) {
							index = workbook
									.getSheetIndex(sheetNameSpinner.getText()
											.toString());
						} else {
							index = workbook.getActiveSheetIndex();
						}

						if ((index != printSettings.sheetIndex) && (index >= 0)
								&& (index < workbook.getSheetCount())) {
							printSettings.sheetIndex = index;
							previewer.update(getSelectedSheet(), printSettings, true);
						}

						if (customRangeRadio.isChecked()) {
							refreshPageCount();
							updateRangeText(true);
							printSettings.startPage = pageCount > 0 ? 1 : 0;
							printSettings.endPage = pageCount;
						}
					}
				});
		rangeButton.setOnClickListener(clickListener);
		// Keeps start ≤ end by moving the other picker: with end 3, raising start to 5 sets end to
		// 5, and lowering end below start pulls start down.
		startChangeListener = new MyNumberPicker.OnValueChangedListener() {
			@Override
			public void onValueChanged() {
				int startNum = PrintOutputPanel.this.startPicker.getValue();
				int endNum = PrintOutputPanel.this.endPicker.getValue();
				if(endNum < startNum){
					PrintOutputPanel.this.endPicker.setValue(startNum);
				}
				
			}
		};
		this.endChangeListener = new MyNumberPicker.OnValueChangedListener() {
			@Override
			public void onValueChanged() {
				int startNum = PrintOutputPanel.this.startPicker.getValue();
				int endNum = PrintOutputPanel.this.endPicker.getValue();
				if (endNum < startNum) {
					PrintOutputPanel.this.startPicker.setValue(endNum);
				}

			}
		};
		// For the sheet target, copies the start wheel text. For the range target, pushes the end
		// wheel up to the start: start index 4 with end index 2 moves end to index 4, and the text
		// becomes "5－5".
		this.startWheelListener = new WheelView.WheelChangeListener() {
			@Override
			public void onChanged(WheelView wheelView) {
				if (PrintOutputPanel.this.activeTarget == PrintOutputPanel.this.sheetNameSpinner) {
					PrintOutputPanel.this.activeTarget
							.setText((PrintOutputPanel.this.startWheel.getCurrentItem())
									.getText());
				} else if (PrintOutputPanel.this.activeTarget == PrintOutputPanel.this.rangeButton) {
					WheelItem startItem = PrintOutputPanel.this.startWheel.getCurrentItem();
					WheelItem endItem = PrintOutputPanel.this.endWheel.getCurrentItem();
					int startIndex = startItem.getIndex();
					if (endItem.getIndex() < startIndex) {
						PrintOutputPanel.this.endWheel.setCurrIndex(startIndex);
						endItem = PrintOutputPanel.this.endWheel.getCurrentItem();
						PrintOutputPanel.this.endWheel.invalidate();
					}

					PrintOutputPanel.this.rangeButton.setText(""
							+ ((startItem.getText())) + '－'
							+ (endItem.getText()));
				}

			}
		};

		PrintOutputPanel.this.startPicker
				.setOnValueChangedListener(this.startChangeListener);
		PrintOutputPanel.this.endPicker
				.setOnValueChangedListener(this.endChangeListener);

		// Mirrors the start wheel listener: an end below the start pulls the start wheel down to
		// it.
		this.endWheelListener = new WheelView.WheelChangeListener() {
			@Override
			public void onChanged(WheelView wheelView) {
				if (activeTarget == sheetNameSpinner) {
					activeTarget.setText((PrintOutputPanel.this.startWheel.getCurrentItem())
							.getText());
				} else if (activeTarget == rangeButton) {
					WheelItem startItem = PrintOutputPanel.this.startWheel.getCurrentItem();
					WheelItem endItem = PrintOutputPanel.this.endWheel.getCurrentItem();
					int startIndex = startItem.getIndex();
					int endIndex = endItem.getIndex();
					if (endIndex < startIndex) {
						PrintOutputPanel.this.startWheel.setCurrIndex(endIndex);
						startItem = PrintOutputPanel.this.startWheel.getCurrentItem();
						PrintOutputPanel.this.startWheel.invalidate();
					}

					rangeButton.setText((startItem.getText()) + "－"
							+ (endItem.getText()));
				}

			}
		};
		// Commits what the wheels chose once the popup closes.
		this.dismissListener = new PopupWindow.OnDismissListener() {
			@Override
			public final void onDismiss() {
				int sheetIndex = -1;
				if (PrintOutputPanel.this.activeTarget == PrintOutputPanel.this.sheetNameSpinner) {
					if (PrintOutputPanel.this.printSettings.rangeMode == 1) {
						sheetIndex = workbook
								.getSheetIndex(sheetNameSpinner.getText()
										.toString());
					} else {
						sheetIndex = workbook.getActiveSheetIndex();
					}

					if ((sheetIndex != printSettings.sheetIndex) && (sheetIndex >= 0)
							&& (sheetIndex < workbook.getSheetCount())) {
						printSettings.sheetIndex = sheetIndex;
						previewer.update(getSelectedSheet(), printSettings, true);
					}

					if (customRangeRadio.isChecked()) {
						refreshPageCount();
						updateRangeText(true);
						printSettings.startPage = pageCount > 0 ? 1 : 0;
						printSettings.endPage = pageCount;
					}
				} else if (PrintOutputPanel.this.activeTarget == PrintOutputPanel.this.rangeButton) {
					// Parses the button text at the full-width hyphen. A non-numeric side becomes
					// 1, and setRange then clamps the end, so "3－x" gives 3 to 3. Text without the
					// hyphen changes nothing.
					int startPage = 1;
					int endPage = 1;
					String rangeText = rangeButton.getText()
							.toString();
					int hyphenIndex = rangeText.indexOf('－');
					if (hyphenIndex >= 0) {
						String startStr = rangeText.substring(0,
								hyphenIndex);
						String endStr = rangeText.substring(
								(hyphenIndex + 1), rangeText.length());
						startPage = (isNumber(startStr)) ? Integer
								.valueOf(startStr) : 1;
						endPage = (isNumber(endStr)) ? Integer.valueOf(endStr)
								: endPage;
						setRange(startPage, endPage);
					}
				}

			}
		};
		// Stores the collate flag. With a custom range, the preview is updated before recounting,
		// so the page total reflects the new flag, and the range is reset to the full range.
		this.collateListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean checked) {
				printSettings.collate = checked;
				if (customRangeRadio.isChecked()) {
					previewer.update(getSelectedSheet(), printSettings, true);
					refreshPageCount();
					updateRangeText(true);
					printSettings.startPage = pageCount > 0 ? 1 : 0;
					printSettings.endPage = pageCount;
				}

				PrintOutputPanel.this.setModified(true);
			}
		};
		this.collateCheckBox.setOnCheckedChangeListener(this.collateListener);
		// Custom pages recounts and selects the full range. All pages stores 0 and 0, which
		// updateControls and save read as no custom range.
		pageSelectionGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int id) {
						switch (id) {
						case R.id.print_pages_radio:
							refreshPageCount();
							updateRangeText(true);
							int defaultPage = 0;
							printSettings.startPage = pageCount > 0 ? 1 : defaultPage;
							printSettings.endPage = pageCount;
							rangeButton.setEnabled(true);
							break;
						case R.id.print_all_radio:
							printSettings.startPage = 0;
							printSettings.endPage = 0;
							rangeButton.setEnabled(false);

						}

					}
				});
		// Copy-count stepper. Empty text counts as 0; up adds 1, and down subtracts 1 from a
		// positive value but turns 0 into 1.
		clickListener = new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				String editTextStr = pageCountEdit.getText().toString();
				int pageCount = (editTextStr.length() > 0) ? Integer
						.valueOf(editTextStr) : 0;
				if (view == pageUpButton) {
					pageCount++;
				} else if (view == pageDownButton) {
					if (pageCount > 0) {
						pageCount--;
					} else {
						pageCount = 1;
					}
				}
				// Only results from 1 to Short.MAX_VALUE are taken. For example, "1" minus 1 gives
				// 0 and "32767" plus 1 gives 32768; both are dropped, leaving the text and copies
				// unchanged.
				if ((pageCount > 0)
						&& (pageCount <= Short.MAX_VALUE)) {
					String pageCountStr = String.valueOf(pageCount);
					setPageCountText(pageCountStr);
					pageCountStr = (pageCountStr.length() <= 0) ? "1"
							: pageCountStr;
					if (isNumber(pageCountStr)) {
						pageCount = Integer.valueOf(pageCountStr);
						if (pageCount > Short.MAX_VALUE) {
							pageCount = Short.MAX_VALUE;
							setPageCountText(String
									.valueOf(pageCount));
						}

						printSettings.copies = pageCount;
					}
				}
			}
		};
		pageUpButton.setOnClickListener(clickListener);
		pageDownButton.setOnClickListener(clickListener);
		// Clicking the copies field makes it focusable again.
		pageCountEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				pageCountEdit.setFocusable(true);
			}
		});
		this.pageCountWatcher = new TextWatcher() {
			// Text before the latest edit, captured in beforeTextChanged, so edits that leave the
			// text unchanged are ignored.
			private String lastText = "";

			@Override
			public final void afterTextChanged(Editable editable) {
				String currentText = PrintOutputPanel.this.pageCountEdit
						.getText().toString();
				if (!currentText.equals(lastText)) {
					// Empty text counts as 1 copy. Values above Short.MAX_VALUE are clamped and
					// written back, which re-enters the watcher with a value in range; typing
					// "40000" stores 32767 and shows "32767".
					String copyCountStr = (currentText.length() > 0) ? currentText
							: "1";
					if (isNumber(copyCountStr)) {
						int position = Integer.valueOf(copyCountStr);
						if (position > Short.MAX_VALUE) {
							position = Short.MAX_VALUE;
							PrintOutputPanel.this
									.setPageCountText(String
											.valueOf(position));
						}

						PrintOutputPanel.this.printSettings.copies = position;
					}
				}

			}

			@Override
			public final void beforeTextChanged(CharSequence charSequence,
					int beginPosition, int size, int after) {
				this.lastText = charSequence.toString();
			}

			@Override
			public final void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		};
		pageCountEdit.addTextChangedListener(this.pageCountWatcher);
	}

	@Override
	public final void onPanelHidden(int animType) {
		// The sheet dropdown is closed 300 ms later, and only if the spinner is on screen when the
		// panel hides.
		if (sheetNameSpinner.isShown()) {
			sheetNameSpinner.postDelayed(new Runnable() {
				@Override
				public final void run() {
					sheetNameSpinner.dismissDropDown();
				}
			}, 300L);
		}

		super.onPanelHidden(animType);
	}

	@Override
	public final void restore() {
		// Reloads the saved settings and refreshes the widgets before the base restore runs.
		printSettings.copyFrom(savedSettings);
		updateControls();
		super.restore();
	}

	@Override
	public final void onShow() {
		// Focus moves to focusLayout before the widgets are refreshed from printSettings.
		requestLayoutFocus();
		updateControls();
		super.onShow();
	}

	@Override
	public final void save() {
		requestLayoutFocus();
		// Nothing is written unless the panel is dirty. Unless custom pages is selected, the range
		// is cleared to 0 and 0 before the settings are applied to the workbook.
		if (isDirty()) {
			if (pageSelectionGroup.getCheckedRadioButtonId() != R.id.print_pages_radio) {
				printSettings.startPage = 0;
				printSettings.endPage = 0;
			}
			this.printSettings.applyTo(this.workbook);
			super.save();
		}
	}
}
