/*
 * Holds the tablet print-settings panel, which turns control changes into edits of the shared
 * printSettings and pushes those settings back into the controls. bindViews wires every listener
 * once; onActivate and restore then call populateControls, which fills the controls from
 * printSettings while the copies watcher and odd/even listener are detached so the filling is not
 * echoed back. The page count comes from a printer.print pass with style code 0 followed by
 * getPageCount, and it sizes the page wheel items and the number pickers in the range dialog.
 * Changing the sheet or the range mode moves printSettings.sheetIndex and refreshes the previewer.
 * save zeroes the page range unless the custom page mode is checked, then applies the settings to
 * the workbook.
 */
package cn.norvavio.moffice.spreadsheet.ui.print.pad;

import android.text.Editable;
import android.text.TextWatcher;
import android.content.DialogInterface;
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
import cn.norvavio.moffice.spreadsheet.ui.print.PrintPanel;

import java.util.ArrayList;

import unnamed.DeviceUtil;
import unnamed.PathUtil;
import unnamed.PrintController;
import unnamed.PrintStrings;
import unnamed.PrintTextUtil;
import unnamed.Workbook;
import unnamed.Worksheet;

/**
 * 打印设置页面（pad）
 */
public final class PrintRangePad extends PrintPanel {
	/**
	 * Child order matters: populateControls checks child 0 for rangeMode 1, child 1 for rangeMode
	 * 0 and child 2 for rangeMode 2, while the change listener maps the buttons' ids back to those
	 * modes.
	 */
	private RadioGroup rangeTypeGroup;
	/**
	 * Mirrors printSettings.oddEven; the range-type listener disables it for rangeMode 2 and
	 * enables it for the other modes.
	 */
	CheckBox oddEvenCheck;
    /**
     * Child 0 is the all-pages choice and child 1 the custom choice; populateControls checks child
     * 1 whenever printSettings.endPage is above zero.
     */
    RadioGroup pageModeGroup;
    private Button pageSetupButton;
    private Button styleButton;
    /** 页码模式布局 */
    private LinearLayout rangeLayout;
    /**
     * Its text is the display name of the chosen sheet, and in rangeMode 1 that text is looked up
     * with book.getSheetIndex to find the sheet to print.
     */
    Button sheetButton;
    /**
     * Its adapter rows come from sheetNames, so a row position equals a sheet index.
     */
    NewSpinner sheetSpinner;
    /** 自定义页码  */
    RadioButton customRangeRadio;
    private RadioButton allRangeRadio;
    /**
     * Shows the range as "start－end" with a full-width dash, which the dismiss listener splits on
     * to read the numbers back.
     */
    Button rangeButton;

    /**
     * Holds printSettings.copies; the listeners keep the stored value between 1 and
     * Short.MAX_VALUE.
     */
    EditText pageCountEdit;
    /** 页码加号按钮  */
    Button increaseButton;
    /** 页码减号按钮  */
    Button decreaseButton;

    private Button leftButton;
	private Button rightButton;
     /** 页码 */
	int pageCount;
	/**
	 * One item per sheet in workbook order, with index k for sheet k; rebuilt on every loadSheets.
	 */
	ArrayList<WheelItem> sheetWheelItems;
	ArrayList<String> sheetNames;
	/**
	 * Resized by syncPageItems to match pageCount; item i carries index i and text i + 1.
	 */
	ArrayList<WheelItem> pageWheelItems;
	// 当前点击的view
	TextView activeView;
    PrintStyle printStyle;
    /**
     * Created on the first style-button click and reused afterwards; its save listener is set
     * again on each show.
     */
    SaveAsDialog optionMenu;
	
    private PopupWindow.OnDismissListener dismissListener;
    
    private CompoundButton.OnCheckedChangeListener checkChangeListener;
    private TextWatcher pageTextWatcher;
    
    /**
     * Inflated once with no parent and reused by every range dialog, so it has to be detached from
     * its old parent before being set into a new dialog.
     */
    View pickerView;
    MyNumberPicker startPicker;
    MyNumberPicker endPicker;
    private MyNumberPicker.OnValueChangedListener startChangeListener;
    private MyNumberPicker.OnValueChangedListener endChangeListener;
    
	public PrintRangePad(View view) {
		super(view);
		printStyle = new PrintStyle();
	}
	
	/**
	 * Runs only while the custom page mode is checked; it recounts pages for the current settings
	 * and resets the range to the whole output. For example, 5 pages gives startPage 1, endPage 5
	 * and button text "1－5", while 0 pages gives 0 and 0. It writes printSettings without sending
	 * a change notification.
	 */
	void applyCustomRange() {
        if (customRangeRadio.isChecked()) {
            refreshPageCount();
            updateRangeText(true);
            printSettings.startPage = (pageCount <= 0) ? 0 : 1;
            printSettings.endPage = pageCount;
        }
	}

    /**
     * 让布局获得焦点，输入框会失去焦点。
     */
    private void focusRangeLayout() {
        rangeLayout.requestFocus();
    }

    /**
     * 使页码滚轮项与页数一致
     */
    void syncPageItems() {
        // Grows or shrinks the list to pageCount, keeping existing items. With 3 items and
        // pageCount 5, items "4" (index 3) and "5" (index 4) are appended; with pageCount 1,
        // indices 2 and then 1 are removed from the end, so the indices stay contiguous from 0.
        int delta = pageCount - pageWheelItems.size();
        if (delta > 0) {
            for (int i = pageWheelItems.size(); i < pageCount; i++) {
                WheelItem item = new WheelItem();
                item.setText(String.valueOf(i + 1));
                item.setIndex(i);
                pageWheelItems.add(item);
            }
        } else if (delta < 0) {
            for (int i = pageWheelItems.size() - 1; i >= pageCount; i--) {
                pageWheelItems.remove(i);
            }
        }
    }

    /**
     * 刷新页数变量
     */
    void refreshPageCount() {
        // Runs a print pass with style code 0 on the current settings so the printer's page count
        // reflects them; it must follow any change to sheet, range mode or odd/even that affects
        // the count.
        printer.print(GlobalState.packageName, book, printSettings, (short) 0);
        pageCount = printer.getPageCount();
    }

    /**
     * 更新range
     */
    void setRange(int start, int end) {
        // The end is clamped to at least the start, so setRange(4, 2) stores 4 to 4, and the
        // change is reported to the base panel directly.
        printSettings.startPage = start;
        printSettings.endPage = end < start ? start : end;
        PrintRangePad.super.notifyDataChanged(false);
    }

    /**
     * 设置范围按钮的文本
     */
    void updateRangeText(boolean forceDefault) {
        // Stored values are used only when forceDefault is false and they are above zero;
        // otherwise the start is "1" (or "0" when there are no pages) and the end is pageCount.
        // For example, startPage 2, endPage 0 and pageCount 7 with forceDefault false gives "2－7".
        String start = !forceDefault && printSettings.startPage > 0 ? String.valueOf(printSettings
                .startPage) : (pageCount > 0 ? "1" : "0");
        String end = !forceDefault && printSettings.endPage > 0 ? String.valueOf(printSettings
                .endPage) : String.valueOf(pageCount);
        rangeButton.setText(start + "－" + end);
    }

    /**
     * 设置输入框文本
     */
    void setPageCountText(String countText) {
        // Only text that isNumber accepts is written, and the cursor is moved to the end of it.
        if (isNumber(countText)) {
            pageCountEdit.setText(countText);
            pageCountEdit.setSelection(countText.length());
        }
    }

    private void populateControls() {
        sheetSpinner.setAdapter(new ArrayAdapter(mContext,
                R.layout.ss_spinner_item_view, sheetNames));
        // A rangeMode outside 0 to 2 falls through the switch with empty sheet text and the first
        // range-type child checked.
        String sheetText = "";
        int radioIndex = 0;

        switch (printSettings.rangeMode) {
        // Mode 0 shows the active sheet, while modes 1 and 2 show the sheet being printed; the
        // spinner is moved to that sheet's index.
        case 0:
            radioIndex = 1;
            sheetText = PrintTextUtil.toDisplayName(getActiveSheet()
                    .name());
            sheetSpinner.setSelection(getActiveSheet().getIndex());
            break;
        case 1:
            radioIndex = 0;
            sheetText = PrintTextUtil.toDisplayName(getPrintSheet().name());
            sheetSpinner.setSelection(getPrintSheet().getIndex());
            break;
        case 2:
            radioIndex = 2;
            sheetText = PrintTextUtil.toDisplayName(getPrintSheet().name());
            sheetSpinner.setSelection(getPrintSheet().getIndex());
            break;
        }
        sheetButton.setText(sheetText);
        ((RadioButton) rangeTypeGroup.getChildAt(radioIndex)).setChecked(true);
        sheetSpinner.setText(sheetText);
        // A positive endPage is read as a custom range, so only then is the page count refreshed
        // and the page wheel resized; in all-pages mode pageCount keeps its last value for the
        // default button text.
        int pageModeIndex = printSettings.endPage > 0 ? 1 : 0;
        ((RadioButton) pageModeGroup.getChildAt(pageModeIndex)).setChecked(true);
        if (pageModeIndex == 1) {
            refreshPageCount();
            syncPageItems();
        }
        updateRangeText(pageModeIndex != 1);
        rangeButton.setEnabled(pageModeIndex == 1);
        // The watcher is detached while the stored copies are written, otherwise the programmatic
        // setText would be handled as user input and trigger another change notification.
        pageCountEdit.removeTextChangedListener(pageTextWatcher);
        pageCountEdit.setText(String.valueOf(printSettings
                .copies));
        pageCountEdit.addTextChangedListener(pageTextWatcher);
        // The odd/even listener is removed for the same reason before the stored flag is set, then
        // put back.
        oddEvenCheck.setOnCheckedChangeListener(null);
        oddEvenCheck.setChecked(printSettings
                .oddEven);
        oddEvenCheck.setOnCheckedChangeListener(checkChangeListener);
        DeviceUtil.hideKeyboard(pageCountEdit);
        // The inherited wheel views get their listeners here, after bindViews has created both
        // listeners.
        startWheelView.setOnChangeListener(startWheelListener);
        endWheelView.setOnChangeListener(endWheelListener);
    }
	
	@Override
	public void loadSheets(
			Workbook document,
			PrintController originalController,
			PrintController previewController,
			PrintController.PrintControllerListener originalControllerListener,
			PrintController.PrintControllerListener previewControllerListener) {
        super.loadSheets(document, originalController, previewController,
                originalControllerListener, previewControllerListener);
        // The base call has already stored the workbook in book, which the loop reads.
        sheetWheelItems = new ArrayList<WheelItem>();
        sheetNames = new ArrayList<String>();

        // One wheel item and one display name are added per sheet in index order, so list
        // positions line up with sheet indices for the spinner and the wheel selection.
        for (int k = 0; k < book.getSheetCount(); k++) {
            Worksheet sheet = book.getSheet(k);
            WheelItem wheelItem = new WheelItem();
            wheelItem.setText(PrintTextUtil.toDisplayName(sheet
                    .name()));
            wheelItem.setIndex(k);
            sheetWheelItems.add(wheelItem);
            sheetNames.add(PrintTextUtil.toDisplayName(sheet.name()));
        }
        // Starts empty; syncPageItems fills it once a page count is known.
        pageWheelItems = new ArrayList<WheelItem>();
        sheetSpinner.setAdapter(new ArrayAdapter(mContext,
                R.layout.ss_spinner_item_view, sheetNames));
    }

	@Override
	protected void notifyDataChanged(boolean isNotSave) {
		// The isNotSave argument is ignored and false is always passed up, so the
		// notifyDataChanged(true) calls in this class act the same as false.
		super.notifyDataChanged(false);
	}

	@Override
	protected void bindViews(View view) {
		rangeTypeGroup = (RadioGroup) view.findViewById(R.id.ss_print_range_radio_group);
		oddEvenCheck = (CheckBox) view.findViewById(R.id.ss_print_odd_even_checkbox);
		pageModeGroup = (RadioGroup) view.findViewById(R.id.ss_print_page_range_radio_group);
		sheetButton = (Button) view.findViewById(R.id.ss_print_sheet_select_btn);
		sheetSpinner = (NewSpinner) view.findViewById(R.id.ss_print_sheet_spinner);
		sheetSpinner.setSingleLine();
		customRangeRadio = (RadioButton) view
                .findViewById(R.id.ss_print_page_range_custom_radio_btn);
		allRangeRadio = (RadioButton) view
                .findViewById(R.id.ss_print_page_range_all_radio_btn);
		rangeButton = (Button) view.findViewById(R.id.ss_print_page_range_begin_end_btn);
		pageCountEdit = (EditText) view.findViewById(R.id.ss_print_page_count_edt);
		increaseButton = (Button) view.findViewById(R.id.ss_print_page_count_increase_btn);
		decreaseButton = (Button) view.findViewById(R.id.ss_print_page_count_decrease_btn);
		pageSetupButton = (Button) view.findViewById(R.id.ss_print_page_setting_click);
		styleButton = (Button) view.findViewById(R.id.ss_print_page_style_click);
		rangeLayout = ((LinearLayout) view.findViewById(R.id.ss_print_page_range_panel));
		// Inflated without a parent so each range dialog can host it.
		pickerView = LayoutInflater.from(mContext).inflate(
                R.layout.ss_page_range_picker, null);
		startPicker = (MyNumberPicker) pickerView
                .findViewById(R.id.ss_print_page_number_start_count);
		endPicker = (MyNumberPicker) pickerView
                .findViewById(R.id.ss_print_page_number_end_count);
		leftButton = (Button) view.findViewById(R.id.ss_print_page_zoomin_btn);
		rightButton = (Button) view.findViewById(R.id.ss_print_page_zoomout_btn);
		pageSetupButton.setOnClickListener(pageSetupListener);
		// Forwards the click to the zoom-out view found under the root panel view.
		leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SpreadsheetPanels.rootView.findViewById(R.id.view_zoom_out)
                        .performClick();
            }

        });
		// Forwards the click to the zoom-in view found under the root panel view.
		rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SpreadsheetPanels.rootView.findViewById(R.id.view_zoom_in)
                        .performClick();
            }

        });
        styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A direct print uses style code 1; otherwise the save-as dialog is built and
                // shown on the UI thread.
                if (isDirectPrint()) {
                    doPrint((short) 1);
                } else {
                    MessageToast.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing happens while the dialog is already showing.
                            if (optionMenu == null || !optionMenu.isShowing()) {
                                if (optionMenu == null) {
                                    optionMenu = new SaveAsDialog(
                                            (ActivityController) mContext,
                                            printStyle,
                                            PrintStrings.fileTypes);
                                }
                                optionMenu.setOnSaveListener(new SaveAsDialog.OnSaveListener() {
                                    @Override
                                    public void onSave(
                                            final String styleName,
                                            final Runnable callback) {
                                        // The print runs in the background; the style code is 4
                                        // when the extension from PathUtil.getExtension contains
                                        // "ps" and 2 otherwise, and it is stored in printStyle so
                                        // later file-type queries follow it.
                                        MessageToast.runInBackground(new Runnable() {
                                            @Override
                                            public void run() {
                                                int styleIndex = PathUtil
                                                        .getExtension(
                                                                styleName)
                                                        .indexOf(
                                                                "ps") != -1 ? 4
                                                        : 2;
                                                printStyle.styleIndex = styleIndex;
                                                // The dialog's callback runs, on the UI thread, only
                                                // when print returns 2; any other result leaves it
                                                // unrun.
                                                if (printer.print(styleName,
                                                        book, printSettings,
                                                        (short) styleIndex) == 2) {
                                                    MessageToast
                                                            .runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (callback != null) {
                                                                        callback
                                                                                .run();
                                                                    }
                                                                }
                                                            });
                                                }
                                            }
                                        });
                                    }
                                });
                                // The offered file type comes from printStyle.styleIndex, so after
                                // one save the next show starts from the type used last.
                                optionMenu.setFileTypeProvider(new SaveAsDialog.FileTypeProvider() {
                                    @Override
                                    public String getFileType() {
                                        return printStyle.getStyleName();
                                    }
                                });
                                optionMenu.show();
                            }
                        }
                    });
                }
            }
        });
        rangeTypeGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each range button sets rangeMode and the enabled state of the sheet
                        // pickers; only mode 1 lets the user pick a sheet, and mode 2 also
                        // disables odd/even.
                        switch (checkedId) {
                        case R.id.ss_print_page_range_all_radio_btn:
                            printSettings.rangeMode = 1;
                            sheetButton.setEnabled(true);
                            sheetSpinner.setEnabled(true);
                            oddEvenCheck.setEnabled(true);
                            break;
                        case R.id.ss_print_page_range_selected_radio_btn:
                            printSettings.rangeMode = 0;
                            sheetButton.setEnabled(false);
                            sheetSpinner.setEnabled(false);
                            oddEvenCheck.setEnabled(true);
                            break;
                        case R.id.ss_print_page_range_multi_selected_radio_btn:
                            printSettings.rangeMode = 2;
                            sheetButton.setEnabled(false);
                            sheetSpinner.setEnabled(false);
                            oddEvenCheck.setEnabled(false);
                            break;
                        }
                        notifyDataChanged(true);
                        // Mode 1 prints the sheet named on the sheet button, the other modes the
                        // active sheet. A negative or out-of-bounds index, or an unchanged one,
                        // leaves the sheet and preview alone.
                        int index = -1;
                        if (printSettings.rangeMode == 1) {
                            index = book.getSheetIndex(sheetButton.getText().toString());
                        } else {
                            index = book.getActiveSheetIndex();
                        }
                        if (index != printSettings.sheetIndex && index >= 0
                                && index < book.getSheetCount()) {
                            printSettings.sheetIndex = index;
                            previewer.update(getPrintSheet(), printSettings,
                                    true);
                            PrintRangePad.super.notifyDataChanged(false);
                        }
                        // The range is recomputed after any sheet switch so a custom range covers
                        // the pages of the new sheet.
                        applyCustomRange();
                        pageCountEdit.clearFocus();
                    }
                });

        View.OnClickListener rangeClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                case R.id.ss_print_page_range_begin_end_btn:
                    // The range dialog opens only in custom page mode.
                    if (pageModeGroup.getCheckedRadioButtonId() != R.id.ss_print_page_range_custom_radio_btn) {
                        return;
                    }
                    activeView = rangeButton;
                    // The page wheel is resized first; with zero pages there is nothing to pick,
                    // so no dialog opens.
                    syncPageItems();
                    if (pageCount == 0) {
                        return;
                    }
                    final CustomDialog rangeDialog = new CustomDialog(mContext,
                            CustomDialog.DialogType.NORMAL);
                    rangeDialog
                            .setTitleById(R.string.ss_page_range);
                    // A view can have only one parent, so the shared picker view is removed from
                    // the previous dialog before reuse.
                    if (pickerView.getParent() != null) {
                        ((ViewGroup) pickerView.getParent())
                                .removeView(pickerView);
                    }
                    rangeDialog.setView(pickerView);
                    rangeDialog.setPositiveButton(R.string.public_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Focus is cleared before the values are read; setRange then
                                    // clamps the end to the start, and the button text is rebuilt
                                    // from the stored values.
                                    startPicker.clearFocus();
                                    endPicker.clearFocus();
                                    setRange(startPicker.getValue(),
                                            endPicker.getValue());
                                    updateRangeText(false);
                                }
                            });
                    rangeDialog.setNegativeButton(R.string.public_cancel, null);
                    // Both pickers accept 1 to pageCount and start from the stored range.
                    startPicker.setMinValue(1);
                    endPicker.setMinValue(1);
                    startPicker.setMaxValue(pageCount);
                    endPicker.setMaxValue(pageCount);
                    startPicker.setValue(printSettings
                            .startPage);
                    endPicker.setValue(printSettings
                            .endPage);
                    rangeDialog.show();
                    // The wheels get the page items too, with start at the first page and end at
                    // the last.
                    startWheelView.setList(pageWheelItems);
                    endWheelView.setList(pageWheelItems);
                    startWheelView.setCurrIndex(0);
                    endWheelView.setCurrIndex(pageWheelItems
                            .size() - 1);
                    endWheelView.setVisibility(View.VISIBLE);
                    break;
                case R.id.ss_print_sheet_select_btn:
                    // For sheet choice the start wheel lists sheets, positioned on the sheet named
                    // on the button or on sheet 0 when the name is not found; the end wheel is
                    // hidden.
                    activeView = sheetButton;
                    startWheelView.setList(sheetWheelItems);
                    int selectIndex = book.getSheetIndex(activeView.getText()
                            .toString());
                    if (selectIndex < 0 || selectIndex >= sheetWheelItems.size()) {
                        selectIndex = 0;
                    }
                    startWheelView.setCurrIndex(selectIndex);
                    endWheelView.setVisibility(View.GONE);
                    break;
                default:
                    break;
                }
            }
        };
        sheetButton.setOnClickListener(rangeClickListener);
        sheetSpinner
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v,
                            int position, long id) {
                        // The position indexes sheetNames directly, which is the adapter's own
                        // list.
                        sheetButton.setText(sheetNames.get(position));
                        int index = -1;
                        if (printSettings.rangeMode == 1) {
                            index = book.getSheetIndex(sheetButton.getText().toString());
                        } else {
                            index = book.getActiveSheetIndex();
                        }
                        if (index != printSettings.sheetIndex && index >= 0
                                && index < book.getSheetCount()) {
                            printSettings.sheetIndex = index;
                            previewer.update(getPrintSheet(), printSettings, true);
                            PrintRangePad.super.notifyDataChanged(false);
                        }
                        // The range is recomputed for the possibly new sheet before the change
                        // notification.
                        applyCustomRange();
                        notifyDataChanged(true);
                    }
                });
        rangeButton.setOnClickListener(rangeClickListener);
        // In sheet mode the current wheel text is copied to the button. In range mode an end
        // before the start is moved up to it: start item index 4 ("5") and end index 2 ("3") sets
        // the end wheel to index 4 and the button to "5－5".
        startWheelListener = new WheelView.WheelChangeListener() {
            @Override
            public void onChanged(WheelView wheelView) {
                if (activeView == sheetButton) {
                    activeView.setText(startWheelView.getCurrentItem()
                            .getText());
                } else if (activeView == rangeButton) {
                    WheelItem startWheel = startWheelView.getCurrentItem();
                    WheelItem endWheel = endWheelView
                            .getCurrentItem();
                    int startIndex = startWheel.getIndex();
                    if (endWheel.getIndex() < startIndex) {
                        endWheelView.setCurrIndex(startIndex);
                        endWheel = endWheelView
                                .getCurrentItem();
                        endWheelView.invalidate();
                    }
                    rangeButton.setText(startWheel.getText() + "－"
                            + endWheel.getText());
                }

            }
        };
        // Raising the start above the end drags the end up to it, so the pickers never show start
        // greater than end.
        startChangeListener = new MyNumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged() {
                int startPickerValue = startPicker.getValue();
                if (endPicker.getValue() < startPickerValue) {
                    endPicker.setValue(startPickerValue);
                }
            }
        };
        // Lowering the end below the start drags the start down to it.
        endChangeListener = new MyNumberPicker.OnValueChangedListener() {
            @Override
            public void onValueChanged() {
                int startPickerValue = startPicker.getValue();
                int endPickerValue = endPicker.getValue();
                if (endPickerValue < startPickerValue) {
                    startPicker.setValue(endPickerValue);
                }
            }
        };
        startPicker.setOnValueChangedListener(startChangeListener);
        endPicker.setOnValueChangedListener(endChangeListener);
        // Mirror of the start listener: an end moved before the start pulls the start down to the
        // end's index.
        endWheelListener = new WheelView.WheelChangeListener() {
            @Override
            public void onChanged(WheelView wheelView) {
                if (activeView == sheetButton) {
                    activeView.setText(startWheelView.getCurrentItem()
                            .getText());
                } else if (activeView == rangeButton) {
                    WheelItem startWheel = startWheelView.getCurrentItem();
                    WheelItem endWheel = endWheelView
                            .getCurrentItem();
                    int startIndex = startWheel.getIndex();
                    int endIndex = endWheel.getIndex();
                    if (endIndex < startIndex) {
                        startWheelView.setCurrIndex(endIndex);
                        startWheel = startWheelView.getCurrentItem();
                        startWheelView.invalidate();
                    }
                    rangeButton.setText(startWheel.getText() + "－"
                            + endWheel.getText());
                }
            }
        };

        // For a sheet choice, the sheet index is resolved as in the range-type listener and the
        // range recomputed. For a range, the button text is split at the dash and parts isNumber
        // rejects become 1, so "2－9" stores 2 to 9; text without a dash changes nothing.
        dismissListener = new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (activeView == sheetButton) {
                    int index = -1;
                    if (printSettings.rangeMode == 1) {
                        index = book.getSheetIndex(sheetButton.getText().toString());
                    } else {
                        index = book.getActiveSheetIndex();
                    }
                    if (index != printSettings.sheetIndex && index >= 0
                            && index < book.getSheetCount()) {
                        printSettings.sheetIndex = index;
                        previewer.update(getPrintSheet(), printSettings, true);
                        PrintRangePad.super.notifyDataChanged(false);
                    }
                    applyCustomRange();
                } else if (activeView == rangeButton) {
                    String rangeStr = rangeButton.getText().toString();
                    int index = rangeStr.indexOf('－');
                    if (index >= 0) {
                        String start = rangeStr.substring(0, index);
                        String end = rangeStr.substring(index + 1,
                                rangeStr.length());
                        int startValue = isNumber(start) ? Integer.valueOf(start)
                                : 1;
                        int endValue = isNumber(end) ? Integer.valueOf(end)
                                : 1;
                        setRange(startValue, endValue);
                    }
                }
            }

        };

        // The flag is always stored, but the preview and range are refreshed only in custom page
        // mode, where applyCustomRange recounts pages with the new flag.
        checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                printSettings.oddEven = isChecked;
                if (customRangeRadio.isChecked()) {
                    previewer.update(getPrintSheet(), printSettings,
                            true);
                    applyCustomRange();
                    notifyDataChanged(true);
                }
            }
        };
        oddEvenCheck.setOnCheckedChangeListener(checkChangeListener);
        pageModeGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                        // Custom mode starts as the whole output, 1 to pageCount (or 0 to 0 with
                        // no pages), and enables the range button.
                        case R.id.ss_print_page_range_custom_radio_btn:
                            refreshPageCount();
                            updateRangeText(true);
                            printSettings.startPage = pageCount > 0 ? 1
                                            : 0;
                            printSettings.endPage = pageCount;
                            rangeButton.setEnabled(true);
                            break;
                        case R.id.ss_print_page_all_radio_btn:
                            // Start and end of 0 stand for all pages, the same values save writes
                            // outside custom mode.
                            printSettings.startPage = 0;
                            printSettings.endPage = 0;
                            rangeButton.setEnabled(false);
                            break;
                        default:
                            break;
                        }
                        notifyDataChanged(true);
                    }
                });
        View.OnClickListener pageCountClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text counts as 0. Increase from empty gives 1; decrease from 0 or empty
                // gives 1; decrease from 1 gives 0, which is rejected. A result above
                // Short.MAX_VALUE, such as increasing 32767, is also rejected and leaves the field
                // and copies unchanged.
                String countText = pageCountEdit.getText().toString();
                int count = 0;
                if (countText.length() > 0) {
                    count = Integer.valueOf(countText);
                }
                if (v == increaseButton) {
                    count++;
                } else if (v == decreaseButton) {
                    if (count > 0) {
                        count--;
                    } else {
                        count = 1;
                    }
                }
                if (count <= 0 || count > Short.MAX_VALUE) {
                    return;
                }
                countText = String.valueOf(count);
                // Writing the text also fires the text watcher, which stores copies as well; the
                // block below then stores the same in-range value again.
                setPageCountText(countText);
                countText = countText.length() > 0 ? countText
                        : "1";
                if (isNumber(countText)) {
                    count = Integer.valueOf(countText);
                    if (count > Short.MAX_VALUE) {
                        count = Short.MAX_VALUE;
                        setPageCountText(String.valueOf(Short.MAX_VALUE));
                    }
                    printSettings.copies = count;
                    PrintRangePad.super.notifyDataChanged(false);
                }

            }
        };
        increaseButton.setOnClickListener(pageCountClickListener);
        decreaseButton.setOnClickListener(pageCountClickListener);
        pageCountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the field focusable again when tapped.
                pageCountEdit.setFocusable(true);
            }
        });
        pageTextWatcher = new TextWatcher() {

            // Snapshot of the text before each change, used to ignore changes that leave the text
            // the same.
            private String beforeString = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String currString = pageCountEdit.getText().toString();
                if (currString.equals(beforeString)) {
                    return;
                }
                String countText = currString;
                // An emptied field is treated as 1 copy. A value above Short.MAX_VALUE is clamped
                // to 32767 and written back, which re-enters the watcher with "32767" and stores
                // that again.
                countText = countText.length() > 0 ? countText
                        : "1";
                if (isNumber(countText)) {
                    int count = Integer.valueOf(countText);
                    if (count > Short.MAX_VALUE) {
                        count = Short.MAX_VALUE;
                        setPageCountText(String.valueOf(Integer
                                .valueOf(Short.MAX_VALUE)));
                    }
                    printSettings.copies = count;
                    PrintRangePad.super.notifyDataChanged(false);
                }
            }
        };
        pageCountEdit.addTextChangedListener(pageTextWatcher);
    }
	
	@Override
	public void onSheetChanged(final int sheetIndex) {
		// 如果sheetSpinner显示，等待一段时间再隐藏
		if (sheetSpinner.isShown()) {
			// A visible spinner drop-down is dismissed after 300 ms rather than at once.
			sheetSpinner.postDelayed(new Runnable() {

				@Override
				public void run() {
					sheetSpinner.dismissDropDown();
				}
				
			}, 300L);
		}
		super.onSheetChanged(sheetIndex);
	}
	
	@Override
	public void restore() {
		// The saved settings overwrite the working ones before the controls are refilled from
		// them.
		printSettings.copyFrom(savedSettings);
		populateControls();
		super.restore();
	}
	
	@Override
	public void onActivate() {
		// Moving focus to the range layout takes it off the copies field before the controls are
		// filled.
		this.focusRangeLayout();
		this.populateControls();
		super.onActivate();
	}
	
	/**
	 * @see cn.norvavio.moffice.spreadsheet.ui.print.PrintPanel#save()
	 */
	@Override
	public void save() {
		// Focus moves to the layout first so the copies field is no longer focused while saving.
		this.focusRangeLayout();
		if (this.isDirty()) {
			// Outside custom page mode the range is forced to 0 to 0, so a stale custom range is
			// not saved with all-pages mode.
			switch (pageModeGroup.getCheckedRadioButtonId()) {
			case R.id.ss_print_page_range_custom_radio_btn:
				break;
			default:
				printSettings.startPage = 0;
				printSettings.endPage = 0;
				break;
			}

			// Settings reach the workbook only when the panel is dirty.
			printSettings.applyTo(book);
			super.save();
		}
		
	}

    /**
     * Supplies file names and the type for the save-as dialog: styleIndex 2 selects fileTypes[1],
     * any other value fileTypes[0], so the initial 4 gives fileTypes[0].
     */
    final class PrintStyle implements SaveAsDialog.FileNameProvider {
        public int styleIndex = 4;

        final String getStyleName() {
            switch (styleIndex) {
            case 2:
                return PrintStrings.fileTypes[1];
            default:
                return PrintStrings.fileTypes[0];
            }
        }

        @Override
        public String getDefaultName() {
            // The default name is the base name of GlobalState.packageName plus a dot and the
            // current file type.
            return PathUtil.getBaseName(GlobalState.packageName) + "."
                    + getStyleName();
        }

        @Override
        public boolean isNewFile() {
            return GlobalState.openSource == GlobalState.FileSource.NewFile;
        }

        @Override
        public String getCurrentName() {
            // The current name uses the base name of GlobalState.fileKey with the same file-type
            // suffix.
            return PathUtil.getBaseName(GlobalState.fileKey) + "."
                    + getStyleName();
        }
    }

}
