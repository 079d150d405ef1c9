/*
 * Print-range panel on top of PrintPanelBase: it lets the user pick which sheets to print, an
 * optional page range, the number of copies and whether to ignore blank pages, and writes every
 * choice straight into the shared settings object, flagging it with markDirty. init builds the
 * sheet wheel items and bindViews wires the listeners. onShow and restore then push settings back
 * into the views through loadSettings, which attaches the wheel listeners created in bindViews, so
 * both init and bindViews must have run first. The two wheels are shared by the sheet picker and
 * the page-range picker; currentTarget records which button the popup is editing, and the wheel
 * and dismiss listeners branch on it. save copies the copy count and start page into the target
 * sheet's page setup before handing over to the base class.
 */
package cn.norvavio.moffice.spreadsheet.ui.print;

import cn.norvavio.moffice.R;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.norvavio.moffice.common.beans.ActivityController;
import cn.norvavio.moffice.common.beans.SaveAsDialog;
import cn.norvavio.moffice.common.beans.wheelview.WheelItem;
import cn.norvavio.moffice.common.beans.wheelview.WheelView;
import cn.norvavio.moffice.spreadsheet.GlobalState;
import cn.norvavio.moffice.spreadsheet.MessageToast;

import java.util.ArrayList;

import unnamed.DeviceUtil;
import unnamed.PageSetup;
import unnamed.PathUtil;
import unnamed.PrintSettings;
import unnamed.PrintStrings;
import unnamed.PrintTextUtil;
import unnamed.Workbook;

public final class PrintRangeDialog extends PrintPanelBase {
    /**
     * Holds the all-pages and custom-range options; loadSettings checks child 1 as the custom
     * range whenever settings.endPage is above zero.
     */
    RadioGroup pageModeGroup;
    /**
     * One wheel entry per page, with text "1", "2", … and index 0, 1, …; syncPageItems resizes it
     * to match pageCount.
     */
    ArrayList<WheelItem> pageItems;
    RadioButton customPagesRadio;
    /**
     * The button the picker popup is currently editing; settingClick sets it, and the wheel and
     * dismiss listeners compare against it by identity.
     */
    TextView currentTarget;
    /**
     * Created on the first settings click and reused afterwards; a new save listener is attached
     * each time it is shown.
     */
    SaveAsDialog pickerDialog;
    EditText pageCountEdit;
    Button pageRangeButton;
    private Button printButton;
    private Button settingsButton;
    private LinearLayout focusLayout;
    CheckBox ignoreBlankBox;
    Button increaseButton;
    Button sheetPickerButton;
    Button decreaseButton;
    /**
     * Built once in init; each item's index equals the workbook sheet index and its text uses the
     * same display-name conversion as the sheet picker button.
     */
    ArrayList<WheelItem> sheetItems;
    private RadioGroup rangeGroup;
    /**
     * Turns the popup's final wheel choice into settings when the popup closes.
     */
    PopupWindow.OnDismissListener dismissListener;
    PrintTarget printTarget = new PrintTarget();
    /**
     * Last page count read from printHelper; only refreshPageCount updates it, so it can be stale
     * until that runs.
     */
    int pageCount;
    public PrintRangeDialog(View contentView) {
        super(contentView);
    }

    /**
     * Supplies SaveAsDialog with the default and current file names, both ending in the extension
     * that typeIndex selects.
     */
    final class PrintTarget implements SaveAsDialog.FileNameProvider {
        /**
         * Starts at 4; onSave sets it to 2 or 4 depending on the chosen extension.
         */
        public int typeIndex = 4;

        private PrintTarget() {
        }

        /**
         * Only type 2 maps to fileTypes[1]; every other value, including the default 4, maps to
         * fileTypes[0].
         */
        final String currentTypeName() {
            return 2 == this.typeIndex ? PrintStrings.fileTypes[1] : PrintStrings.fileTypes[0];
        }

		@Override
		public String getDefaultName() {
			return PathUtil.getBaseName(GlobalState.packageName) + "." + currentTypeName();
		}

		@Override
		public boolean isNewFile() {
			return GlobalState.openSource.equals(GlobalState.FileSource.NewFile);
		}

		@Override
		public String getCurrentName() {
			return PathUtil.getBaseName(GlobalState.fileKey) + "." + currentTypeName();
		}
    }

    /**
     * Moves focus onto the container layout, away from the copies field.
     */
    private void requestLayoutFocus() {
        this.focusLayout.requestFocus();
    }

    /**
     * Grows or shrinks pageItems to exactly pageCount and keeps the existing entries. Example:
     * with 3 items and pageCount 5 it appends "4" and "5" at indices 3 and 4; with 5 items and
     * pageCount 2 it removes indices 4, 3 and 2; with pageCount 0 it empties the list.
     */
    final void syncPageItems() {
        int count = this.pageCount - this.pageItems.size();
        if (count > 0) {
            for (int i = this.pageItems.size(); i < this.pageCount; i++) {
                WheelItem item = new WheelItem();
                item.setText(String.valueOf(i + 1));
                item.setIndex(i);
                this.pageItems.add(item);
            }
        } else if (count < 0) {
            // Removing from the end backwards keeps the indices of the entries still to be removed
            // valid.
            for (int index = this.pageItems.size() - 1; index >= this.pageCount; index--) {
                this.pageItems.remove(index);
            }
        }
    }

    /**
     * Has printHelper lay out the workbook with the current settings (type 0) and then reads the
     * resulting page count; syncPageItems and updatePageRangeText rely on this having run.
     */
    final void refreshPageCount() {
        this.printHelper.getPrinterProfile(GlobalState.packageName, this.workbook, this.settings, (short) 0);
        this.pageCount = this.printHelper.getPageCount();
    }

    /**
     * Shows the range as "start－end". Example: a reset with pageCount 7 gives "1－7"; a reset with
     * pageCount 0 gives "0－0"; no reset with saved pages 2 and 5 gives "2－5".
     */
    final void updatePageRangeText(boolean isReset) {
        String startPage;
        String endPage;
        if (isReset || this.settings.startPage <= 0) {
            startPage = this.pageCount > 0 ? "1" : "0";
        } else {
            startPage = String.valueOf(this.settings.startPage);
        }
        if (isReset || this.settings.endPage <= 0) {
            endPage = String.valueOf(this.pageCount);
        } else {
            endPage = String.valueOf(this.settings.endPage);
        }
        // The full-width dash is the separator the dismiss listener splits on, so both must use
        // the same character.
        this.pageRangeButton.setText(new StringBuilder(String.valueOf(startPage)).append("－").append(endPage).toString());
    }

	/**
	 * Non-numeric text is ignored. The cursor is placed after the last digit.
	 */
	final void setCopiesText(String copiesStr) {
		if (isNumeric(copiesStr)) {
			this.pageCountEdit.setText(copiesStr);
			this.pageCountEdit.setSelection(copiesStr.length());
		}
	}

	/**
	 * Maps rangeMode to a radio child and a sheet label: 0 checks child 1 and shows the active
	 * sheet, 1 checks child 0 and shows the selected sheet, 2 checks child 2. Any other value
	 * checks child 0 and clears the label.
	 */
	private void loadSettings() {
		int checkIndex = 0;
		String sheetName = "";
		switch (this.settings.rangeMode) {
			case 0:
				checkIndex = 1;
				sheetName = PrintTextUtil.toDisplayName(activeSheet().name());
				break;
			case 1:
				checkIndex = 0;
				sheetName = PrintTextUtil.toDisplayName(selectedSheet().name());
				break;
			case 2:
				checkIndex = 2;
				sheetName = PrintTextUtil.toDisplayName(selectedSheet().name());
				break;
			default:
				break;
		}
		this.sheetPickerButton.setText(sheetName);
		((RadioButton) this.rangeGroup.getChildAt(checkIndex)).setChecked(true);
		int pageRangeIndex = this.settings.endPage > 0 ? 1 : 0;
		((RadioButton) this.pageModeGroup.getChildAt(pageRangeIndex)).setChecked(true);
		// The page count is only recomputed in custom-range mode; otherwise pageItems and
		// pageCount are left as they were.
		if (pageRangeIndex == 1) {
			refreshPageCount();
			syncPageItems();
		}
		// Outside custom mode the text is reset to the full range 1 to pageCount, even though the
		// button is disabled.
		updatePageRangeText(pageRangeIndex != 1);
		Button button = this.pageRangeButton;
		boolean enabled = pageRangeIndex == 1;
		button.setEnabled(enabled);
		// Setting this text runs the copies TextWatcher, which skips the update when the text is
		// unchanged.
		this.pageCountEdit.setText(String.valueOf(this.settings.copies));
		this.ignoreBlankBox.setChecked(this.settings.ignoreBlank);
		DeviceUtil.hideSoftInput(this.pageCountEdit);
		// The wheel listeners are fields assigned in bindViews, so bindViews must have run before
		// this call.
		this.leftWheel.setOnChangeListener(this.leftWheelListener);
		this.rightWheel.setOnChangeListener(this.rightWheelListener);
	}

    @Override
    public final void init(Workbook currentWorkBook, PrintSettings printSettings, PrintSettings snapshot,
			PrintSettings.PrintListener confirmListener, PrintSettings.PrintListener cancelListener) {
        // The base init runs first so that this.workbook is set before the sheets are enumerated.
        super.init(currentWorkBook, printSettings, snapshot, confirmListener, cancelListener);
        this.sheetItems = new ArrayList();
        for (int i = 0; i < this.workbook.getSheetCount(); i++) {
            WheelItem item = new WheelItem();
            item.setText(PrintTextUtil.toDisplayName(this.workbook.getSheet(i).name()));
            item.setIndex(i);
            this.sheetItems.add(item);
        }
        // Starts empty and is filled only when a custom range is needed.
        this.pageItems = new ArrayList();
    }

    protected final void bindViews(View contentView) {
        this.rangeGroup = (RadioGroup) contentView.findViewById(R.id.bx1);
        this.ignoreBlankBox = (CheckBox) contentView.findViewById(R.id.bx5);
        this.pageModeGroup = (RadioGroup) contentView.findViewById(R.id.bx8);
        this.sheetPickerButton = (Button) contentView.findViewById(R.id.bx6);
        this.customPagesRadio = (RadioButton) contentView.findViewById(R.id.bxa);
        this.pageRangeButton = (Button) contentView.findViewById(R.id.bxb);
        this.pageCountEdit = (EditText) contentView.findViewById(R.id.bxe);
        this.increaseButton = (Button) contentView.findViewById(R.id.bxf);
        this.decreaseButton = (Button) contentView.findViewById(R.id.bxg);
        this.printButton = (Button) contentView.findViewById(R.id.bxh);
        this.settingsButton = (Button) contentView.findViewById(R.id.bxi);
        this.focusLayout = (LinearLayout) contentView.findViewById(R.id.bxc);
        this.printButton.setOnClickListener(this.printClickListener);
        this.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(final View view) {
                // While busy, the panel closes with result 1 instead of opening the picker dialog.
                if (isBusy()) {
                    closeWithResult((short) 1);
                } else {
                    Runnable queryPrinterRunnable = new Runnable() {

                        @Override
                        public final void run() {
                            // The dialog is opened on the UI thread, and only if it is not already
                            // showing.
                            if (PrintRangeDialog.this.pickerDialog == null || !PrintRangeDialog.this.pickerDialog.isShowing()) {
                                if (PrintRangeDialog.this.pickerDialog == null) {
                                    PrintRangeDialog.this.pickerDialog = new SaveAsDialog((ActivityController) PrintRangeDialog.this.mContext, PrintRangeDialog.this.printTarget, PrintStrings.fileTypes);
                                }
                                PrintRangeDialog.this.pickerDialog.setOnSaveListener(new SaveAsDialog.OnSaveListener() {
                                    @Override
                                    public final void onSave(final String printerService, final Runnable runnable) {
                                        // The printer-profile query runs in the background, and
                                        // the caller's runnable goes back to the UI thread only
                                        // when the query returns 2; any other result drops it.
                                        Runnable resultRunnable = new Runnable() {

											@Override
											public final void run() {
												// type 4 when the extension contains "ps", otherwise type 2
												int i = 4;
                                                if (PathUtil.getExtension(printerService).indexOf("ps") == -1) {
                                                    i = 2;
                                                }
                                                // typeIndex is updated before the profile query, so
                                                // the file type provider and later names see the new
                                                // type.
                                                PrintRangeDialog.this.printTarget.typeIndex = i;
                                                if (PrintPanelBase.printHelper.getPrinterProfile(
                                                        printerService, PrintRangeDialog.this.workbook,
                                                        PrintRangeDialog.this.settings, (short) i) == 2) {
                                                    Runnable execRunnable = new Runnable() {

                                                        @Override
                                                        public final void run() {
                                                            if (runnable != null) {
                                                                runnable.run();
                                                            }
                                                        }
                                                    };
                                                    MessageToast.runOnUiThread(execRunnable);
                                                }
                                            }
                                        };
                                        MessageToast.runInBackground(resultRunnable);
                                    }
                                });
                                // The file type is read from printTarget on every call, so it
                                // follows later changes to typeIndex.
                                PrintRangeDialog.this.pickerDialog.setFileTypeProvider(new SaveAsDialog.FileTypeProvider() {

                                    @Override
                                    public final String getFileType() {
                                        return PrintRangeDialog.this.printTarget.currentTypeName();
                                    }
                                });
                                PrintRangeDialog.this.pickerDialog.show();
                            }
                        }
                    };
                    MessageToast.runOnUiThread(queryPrinterRunnable);
                }
            }
        });
        this.rangeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override // android.widget.RadioGroup.OnCheckedChangeListener
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio bx2 selects mode 1 and enables the sheet picker; bx3 selects mode 0 with
                // the picker disabled; bx4 selects mode 2 and disables both the picker and the
                // ignore-blank box.
                switch (checkedId) {
                    case R.id.bx2 /*2131231312*/:
                        PrintRangeDialog.this.settings.rangeMode = 1;
                        PrintRangeDialog.this.sheetPickerButton.setEnabled(true);
                        PrintRangeDialog.this.ignoreBlankBox.setEnabled(true);
                        break;
                    case R.id.bx3 /*2131231313*/:
                        PrintRangeDialog.this.settings.rangeMode = 0;
                        PrintRangeDialog.this.sheetPickerButton.setEnabled(false);
                        PrintRangeDialog.this.ignoreBlankBox.setEnabled(true);
                        break;
                    case R.id.bx4 /*2131231314*/:
                        PrintRangeDialog.this.settings.rangeMode = 2;
                        PrintRangeDialog.this.sheetPickerButton.setEnabled(false);
                        PrintRangeDialog.this.ignoreBlankBox.setEnabled(false);
                        break;
                }
                PrintRangeDialog.this.markDirty(true);
                // Mode 1 prints the sheet named on the picker button, and every other mode uses
                // the active sheet. The bounds check below discards any index outside 0 to
                // sheetCount - 1.
                int activeSheetIndex = PrintRangeDialog.this.settings.rangeMode == 1
                        ? PrintRangeDialog.this.workbook.getSheetIndex(PrintRangeDialog.this.sheetPickerButton.getText().toString())
                        : PrintRangeDialog.this.workbook.getActiveSheetIndex();
                if (activeSheetIndex != PrintRangeDialog.this.settings.sheetIndex && activeSheetIndex >= 0
                        && activeSheetIndex < PrintRangeDialog.this.workbook.getSheetCount()) {
                    PrintRangeDialog.this.settings.sheetIndex = activeSheetIndex;
                    // The page setup is refreshed for the new sheet, so a later page count
                    // reflects it.
                    PrintRangeDialog.this.pageSetupHelper.update(PrintRangeDialog.this.selectedSheet(), PrintRangeDialog.this.settings, true);
                    PrintRangeDialog.this.markDirty(true);
                }
                // After a sheet change the custom range is recomputed and reset to the full new
                // page count.
                if (PrintRangeDialog.this.customPagesRadio.isChecked()) {
                    PrintRangeDialog.this.refreshPageCount();
                    PrintRangeDialog.this.updatePageRangeText(true);
                }
                PrintRangeDialog.this.pageCountEdit.clearFocus();
            }
        });
        // Shared by the sheet picker and page-range buttons; a case can return early without
        // showing the popup.
        View.OnClickListener settingClick = new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                switch (view.getId()) {
                    case R.id.bx6 /*2131231316*/:
                        PrintRangeDialog.this.currentTarget = PrintRangeDialog.this.sheetPickerButton;
                        PrintRangeDialog.this.leftWheel.setList(PrintRangeDialog.this.sheetItems);
                        // Preselects the wheel on the sheet whose name is on the button; an
                        // unknown name falls back to the first sheet.
                        int sheetIndex = PrintRangeDialog.this.workbook.getSheetIndex(PrintRangeDialog.this.currentTarget.getText().toString());
                        if (sheetIndex < 0 || sheetIndex >= PrintRangeDialog.this.sheetItems.size()) {
                            sheetIndex = 0;
                        }
                        PrintRangeDialog.this.leftWheel.setCurrIndex(sheetIndex);
                        // 8 is View.GONE: the sheet picker uses only the left wheel.
                        PrintRangeDialog.this.rightWheel.setVisibility(View.GONE);
                        break;
                    case R.id.bxb /*2131231321*/:
                        // The range popup opens only in custom-page mode and only when there is at
                        // least one page.
                        if (PrintRangeDialog.this.pageModeGroup.getCheckedRadioButtonId() == R.id.bxa) {
                            PrintRangeDialog.this.currentTarget = PrintRangeDialog.this.pageRangeButton;
                            // Syncing first makes the wheels list exactly pageCount entries.
                            PrintRangeDialog.this.syncPageItems();
                            if (PrintRangeDialog.this.pageCount != 0) {
                                PrintRangeDialog.this.leftWheel.setList(PrintRangeDialog.this.pageItems);
                                PrintRangeDialog.this.rightWheel.setList(PrintRangeDialog.this.pageItems);
                                // The wheels always open on the full range, first to last page,
                                // not on the saved start and end.
                                PrintRangeDialog.this.leftWheel.setCurrIndex(0);
                                PrintRangeDialog.this.rightWheel.setCurrIndex(PrintRangeDialog.this.pageItems.size() - 1);
                                // 0 is View.VISIBLE, showing the second wheel for the end page.
                                PrintRangeDialog.this.rightWheel.setVisibility(View.VISIBLE);
                                break;
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                }
                PrintRangeDialog.this.showPickerPopup(PrintRangeDialog.this.currentTarget, PrintRangeDialog.this.popupCallback,
                        PrintRangeDialog.this.dismissListener);
            }
        };
        this.sheetPickerButton.setOnClickListener(settingClick);
        this.pageRangeButton.setOnClickListener(settingClick);
        // For the sheet picker it copies the wheel text to the button. For the page range it keeps
        // end ≥ start by pushing the right wheel forward. Example: left on index 4 ("5") and right
        // on index 2 ("3") moves the right wheel to index 4, and the button shows "5－5".
        this.leftWheelListener = new WheelView.OnChangeListener() {
            @Override
            public final void onChange(WheelView wheelView) {
                if (PrintRangeDialog.this.currentTarget == PrintRangeDialog.this.sheetPickerButton) {
                    PrintRangeDialog.this.currentTarget
                            .setText(PrintRangeDialog.this.leftWheel
                                            .getCurrentItem().getText());
                } else if (PrintRangeDialog.this.currentTarget == PrintRangeDialog.this.pageRangeButton) {
                    WheelItem leftIndexItem = PrintRangeDialog.this.leftWheel
                            .getCurrentItem();
                    WheelItem rightIndexItem = PrintRangeDialog.this.rightWheel
                            .getCurrentItem();
                    int leftIndex = leftIndexItem.getIndex();
                    if (rightIndexItem.getIndex() < leftIndex) {
                        PrintRangeDialog.this.rightWheel.setCurrIndex(leftIndex);
                        rightIndexItem = PrintRangeDialog.this.rightWheel
                                .getCurrentItem();
                        PrintRangeDialog.this.rightWheel.invalidate();
                    }
                    PrintRangeDialog.this.pageRangeButton.setText(leftIndexItem.getText()
                            + "－" + rightIndexItem.getText());
                }
            }
        };
        // Mirrors the left listener: moving the end below the start pulls the left wheel back to
        // it. Example: left "6", right "2" gives "2－2".
        this.rightWheelListener = new WheelView.OnChangeListener() {
            @Override
            public final void onChange(WheelView wheelView) {
                if (PrintRangeDialog.this.currentTarget == PrintRangeDialog.this.sheetPickerButton) {
                    // The right wheel is hidden in sheet mode, so the label still comes from the
                    // left wheel.
                    PrintRangeDialog.this.currentTarget.setText(PrintRangeDialog.this.leftWheel.getCurrentItem().getText());
                } else if (PrintRangeDialog.this.currentTarget == PrintRangeDialog.this.pageRangeButton) {
                    WheelItem leftIndexItem = PrintRangeDialog.this.leftWheel.getCurrentItem();
                    WheelItem rightIndexItem = PrintRangeDialog.this.rightWheel.getCurrentItem();
                    int leftIndex = leftIndexItem.getIndex();
                    int rightIndex = rightIndexItem.getIndex();
                    if (rightIndex < leftIndex) {
                        PrintRangeDialog.this.leftWheel.setCurrIndex(rightIndex);
                        leftIndexItem = PrintRangeDialog.this.leftWheel.getCurrentItem();
                        PrintRangeDialog.this.leftWheel.invalidate();
                    }
                    PrintRangeDialog.this.pageRangeButton.setText(leftIndexItem.getText() + "－" + rightIndexItem.getText());
                }
            }
        };
        this.dismissListener = new PopupWindow.OnDismissListener() {

            @Override
            public final void onDismiss() {
                int activeSheetIndex;
                // Closing the sheet picker resolves and applies the target sheet exactly as the
                // range group listener does, then resets any custom range.
                if (PrintRangeDialog.this.currentTarget == PrintRangeDialog.this.sheetPickerButton) {
                    activeSheetIndex = PrintRangeDialog.this.settings.rangeMode == 1 ? PrintRangeDialog.this.workbook.getSheetIndex(PrintRangeDialog.this.sheetPickerButton.getText().toString()) : PrintRangeDialog.this.workbook.getActiveSheetIndex();
                    if (activeSheetIndex != PrintRangeDialog.this.settings.sheetIndex && activeSheetIndex >= 0 && activeSheetIndex < PrintRangeDialog.this.workbook.getSheetCount()) {
                        PrintRangeDialog.this.settings.sheetIndex = activeSheetIndex;
                        PrintRangeDialog.this.pageSetupHelper.update(PrintRangeDialog.this.selectedSheet(), PrintRangeDialog.this.settings, true);
                        PrintRangeDialog.this.markDirty(true);
                    }
                    if (PrintRangeDialog.this.customPagesRadio.isChecked()) {
                        PrintRangeDialog.this.refreshPageCount();
                        PrintRangeDialog.this.updatePageRangeText(true);
                    }
                } else if (PrintRangeDialog.this.currentTarget == PrintRangeDialog.this.pageRangeButton) {
                    // Parses the "start－end" text. A non-numeric half becomes 1, and the end is
                    // raised to the start if it is lower. Example: "3－2" stores start 3, end 3.
                    // Here activeSheetIndex holds the start page.
                    String rangeStr = PrintRangeDialog.this.pageRangeButton.getText().toString();
                    int splitIndex = rangeStr.indexOf('－');
                    // Text with no dash leaves settings unchanged.
                    if (splitIndex >= 0) {
                        String startPage = rangeStr.substring(0, splitIndex);
                        String endPage = rangeStr.substring(splitIndex + 1, rangeStr.length());
                        activeSheetIndex = isNumeric(startPage) ? Integer.valueOf(startPage).intValue() : 1;
                        int end = isNumeric(endPage) ? Integer.valueOf(endPage).intValue() : 1;
                        PrintRangeDialog.this.settings.startPage = activeSheetIndex;
                        PrintSettings printListener = PrintRangeDialog.this.settings;
                        if (end < activeSheetIndex) {
                            end = activeSheetIndex;
                        }
                        printListener.endPage = end;
                        PrintRangeDialog.this.markDirty(true);
                    }
                }
            }
        };
        this.ignoreBlankBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrintRangeDialog.this.settings.ignoreBlank = isChecked;
                PrintRangeDialog.this.markDirty(true);
            }
        });
        this.pageModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                // Custom range stores start 1 (or 0 when there are no pages) and end pageCount;
                // for pageCount 4 that is 1 to 4. All pages stores 0 for both and disables the
                // range button.
                switch (checkedId) {
                    case R.id.bxa /*2131231320*/:
                        PrintRangeDialog.this.refreshPageCount();
                        PrintRangeDialog.this.updatePageRangeText(true);
                        PrintSettings printListener2 = PrintRangeDialog.this.settings;
                        int i = 0;
                        if (PrintRangeDialog.this.pageCount > 0) {
                            i = 1;
                        }
                        printListener2.startPage = i;
                        PrintRangeDialog.this.settings.endPage = PrintRangeDialog.this.pageCount;
                        PrintRangeDialog.this.pageRangeButton.setEnabled(true);
                        return;
                    default:
                        return;
                    case R.id.bx9 /*2131231319*/:
                        PrintRangeDialog.this.settings.startPage = 0;
                        PrintRangeDialog.this.settings.endPage = 0;
                        PrintRangeDialog.this.pageRangeButton.setEnabled(false);
                        return;
                }
            }
        });
        // Steps the copy count. An empty field reads as 0; decrease turns a positive count into
        // count - 1 and 0 into 1. Only results from 1 to 32767 are applied, so decreasing from 1
        // gives 0 and leaves the field unchanged.
        View.OnClickListener pageCountClick = new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                String countStr = PrintRangeDialog.this.pageCountEdit.getText().toString();
                int pageCount = countStr.length() > 0 ? Integer.valueOf(countStr).intValue() : 0;
                if (view == PrintRangeDialog.this.increaseButton) {
                    pageCount++;
                } else if (view == PrintRangeDialog.this.decreaseButton) {
                    if (pageCount > 0) {
                        pageCount--;
                    } else {
                        pageCount = 1;
                    }
                }
                if (pageCount > 0 && pageCount <= Short.MAX_VALUE) {
                    String countText = String.valueOf(pageCount);
                    // Updating the field also runs the TextWatcher, which stores the same copy
                    // count.
                    setCopiesText(countText);
                    if (countText.length() <= 0) {
                        countText = "1";
                    }
                    if (isNumeric(countText)) {
                        int i = Integer.valueOf(countText).intValue();
                        // copies are capped at the largest short value
                        if (i > Short.MAX_VALUE) {
                            setCopiesText(String.valueOf(Short.MAX_VALUE));
                            i = Short.MAX_VALUE;
                        }
                        PrintRangeDialog.this.settings.copies = i;
                        PrintRangeDialog.this.markDirty(true);
                    }
                }
            }
        };
        this.increaseButton.setOnClickListener(pageCountClick);
        this.decreaseButton.setOnClickListener(pageCountClick);
        this.pageCountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The field is made focusable only once it is clicked.
                PrintRangeDialog.this.pageCountEdit.setFocusable(true);
            }
        });
        // Keeps settings.copies in step with typed text. previousText is captured before each
        // edit, so a change that leaves the text the same is skipped.
        TextWatcher pageCountChanged = new TextWatcher() {

            private String previousText = "";

            @Override
            public final void afterTextChanged(Editable text) {
                String match = PrintRangeDialog.this.pageCountEdit.getText().toString();
                if (!match.equals(this.previousText)) {
                    if (match.length() <= 0) {
                        // An empty field counts as 1 copy in settings, but the field itself stays
                        // empty.
                        match = "1";
                    }
                    if (isNumeric(match)) {
                        int temp = Integer.valueOf(match).intValue();
                        if (temp > Short.MAX_VALUE) {
                            // Rewriting the field re-enters this watcher; that pass sees 32767,
                            // which is in range, and simply stores it.
                            setCopiesText(String.valueOf(Short.MAX_VALUE));
                            temp = Short.MAX_VALUE;
                        }
                        PrintRangeDialog.this.settings.copies = temp;
                        PrintRangeDialog.this.markDirty(true);
                    }
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence cs, int start, int count, int after) {
                this.previousText = cs.toString();
            }

            @Override
            public final void onTextChanged(CharSequence cs, int start, int before, int count) {

            }
        };
        this.pageCountEdit.addTextChangedListener(pageCountChanged);
    }

    @Override
    public final void onShow() {
        // Focus is moved off the copies field before the views are reloaded from settings.
        requestLayoutFocus();
        loadSettings();
        super.onShow();
    }

    @Override
    public final void restore() {
        // Settings are rolled back to the snapshot taken at init and then shown again.
        this.settings.copyFrom(this.initialSettings);
        loadSettings();
        super.restore();
    }

    @Override
    public final void save() {
        requestLayoutFocus();
        // Nothing is written if validation fails.
        if (validate()) {
            boolean isRange = this.pageModeGroup.getCheckedRadioButtonId() == R.id.bxa;
            // All-pages mode clears any range left over from an earlier custom choice.
            if (!isRange) {
                this.settings.startPage = 0;
                this.settings.endPage = 0;
            }
            PrintSettings printSettings = this.settings;
            Workbook book = this.workbook;
            int activeIndex = book.getActiveSheetIndex();
            // Mode 1 writes into the chosen sheet's page setup, and every other mode writes into
            // the active sheet's.
            PageSetup pageSetup = book.getSheet(printSettings.rangeMode == 1 ? printSettings.sheetIndex : activeIndex)
                    .getPrintOptions().getPageSetup();
            // The 32767 cap applied on input keeps this short cast from wrapping.
            pageSetup.setCopies((short) printSettings.copies);
            // A start page is written only when positive. Example: copies 3 and start 2 set copies
            // 3 and start page 2, while all-pages mode leaves the sheet's start page as it was.
            if (printSettings.startPage > 0) {
                pageSetup.setStartPage((short) printSettings.startPage);
            }
            super.save();
        }
    }
}
