/*
 * Builds the phone print settings panel. initViews finds the views and wires the listener classes,
 * which read and write this panel's package fields and printSettings directly. bindSheets must run
 * before refreshUi, because it creates sheetNames and pageItems. refreshUi redraws every control
 * from printSettings on show and on restore, muting the copies watcher and the print-area listener
 * while it does so. save writes printSettings to the workbook, with the page range zeroed unless
 * the page-number radio is checked.
 */
package unnamed;

import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.norvavio.moffice.OfficeApp;
import cn.norvavio.moffice.R;
import cn.norvavio.moffice.common.beans.CustomDialog;
import cn.norvavio.moffice.common.beans.NewSpinner;
import cn.norvavio.moffice.common.beans.phone.CustomRadioGroup;
import cn.norvavio.moffice.framework.util.SoftKeyboardUtil;
import cn.norvavio.moffice.spreadsheet.control.MyNumberPicker;

import java.util.ArrayList;
import java.util.List;

public final class PrintSettingPanel extends PrintPanelBase {
    
    private final int largeRangeHeight = (int) (192 * OfficeApp.density);
    private final int smallRangeHeight = (int) (155 * OfficeApp.density);
    /**
     * Height of the range dialog in pixels: 192dp on screens of density 2 or more, else 155dp. For
     * example, density 3 gives 576, and density 1.5 gives 232 because the cast truncates 232.5.
     */
    final int rangeViewHeight = OfficeApp.density >= 2 ? largeRangeHeight : smallRangeHeight;
    
    /**
     * 当前打印范围内的总页数
     */
    int pageCount;
    /**
     * sheetSpinner的显示项
     */
    ArrayList<String> sheetNames;
    private ArrayList<SheetItem> sheetItems;
    /**
     * One item per page in the print range, filled by syncPageItems. number is the 0-based index
     * and text the 1-based page label, so an item's index equals its number.
     */
    ArrayList<SheetItem> pageItems;
    
    private View scrollView;
    
    private CustomRadioGroup contentGroup;
    private RadioButton worksheetRadio, workbookRadio, selectionRadio;
    CheckBox printAreaCheck;
    LinearLayout printAreaLayout;
    CustomRadioGroup numAreaGroup;
    private RadioButton pageAllRadio;
    RadioButton pageNumRadio;
    NewSpinner sheetSpinner;
    Button pageNumAreaButton;
    EditText copysEdit;
    private ViewGroup copysLayout;
    View copysAddButton;
    View copysSubButton;
    private TextView printButton;
    /**
     * The wheel listeners write into this control when it is sheetSpinner or pageNumAreaButton.
     */
    TextView lastClickedView;
    /**
     * Spinner position picked by the user, or -1 when none has been picked since bindSheets; in
     * that case refreshUi shows the active sheet.
     */
    int selectedSheetIndex;
    View pageRangeView;
    MyNumberPicker rangeStartPicker, rangeEndPicker;
    CustomDialog pageRangeDialog;
    
    private TextWatcher copysWatcher;
    private MyNumberPicker.OnValueChangedListener rangeStartListener;
    private MyNumberPicker.OnValueChangedListener rangeEndListener;
    private CompoundButton.OnCheckedChangeListener printAreaListener;
    
    public PrintSettingPanel(View root) {
        super(root);
    }
    
    @Override
    protected void initViews(View rootView) {
        scrollView = rootView.findViewById(R.id.et_print_setting_scrollview);
        contentGroup = (CustomRadioGroup) rootView.findViewById(R.id.et_print_content_group);
        worksheetRadio = (RadioButton) rootView.findViewById(R.id.et_worksheetRadio);
        workbookRadio = (RadioButton) rootView.findViewById(R.id.et_workbook_radio);
        selectionRadio = (RadioButton) rootView.findViewById(R.id.et_sheet_selection_radio);
        printAreaCheck = (CheckBox) rootView.findViewById(R.id.et_print_area_check);
        numAreaGroup = (CustomRadioGroup) rootView.findViewById(R.id.et_print_num_area_group);
        pageAllRadio = (RadioButton) rootView.findViewById(R.id.et_print_page_all_radio);
        sheetSpinner = (NewSpinner) rootView.findViewById(R.id.et_select_sheet_spinner);
        sheetSpinner.setFocusable(false);
        sheetSpinner.setSingleLine();
        pageNumRadio = (RadioButton) rootView.findViewById(R.id.et_print_page_num_radio);
        pageNumAreaButton = (Button) rootView.findViewById(R.id.et_print_page_num_area);
        copysEdit = (EditText) rootView.findViewById(R.id.et_print_copys_count);
        copysLayout = (ViewGroup) rootView.findViewById(R.id.et_print_print_copys_layout);
        if (hideCopys)
            copysLayout.setVisibility(View.GONE);
        copysAddButton = rootView.findViewById(R.id.et_print_copys_add_btn);
        copysSubButton = rootView.findViewById(R.id.et_print_copys_sub_btn);
        printButton = (TextView) rootView.findViewById(R.id.et_print_btn);
        
        //页码范围dialog中的内容view
        pageRangeView = LayoutInflater.from(mContext).inflate(R.layout.et_print_page_range_dialog, null);
        // pageRangeView is inflated without a parent so that PageNumAreaClickListener can attach
        // it to the dialog; both pickers live inside it.
        rangeStartPicker = (MyNumberPicker) pageRangeView.findViewById(R.id.et_print_page_range_start);
        rangeEndPicker = (MyNumberPicker) pageRangeView.findViewById(R.id.et_print_page_range_end);
        
        //touch事件处理一些收尾工作：若份数为空，默认为1
        scrollView.setOnTouchListener(new ScrollTouchListener(this));
        //选择打印内容策略：工作表、工作簿、选定区域
        contentGroup.setOnCheckedChangeListener(new PrintTypeChangeListener(this));
        PageNumAreaClickListener mAreaClickListener = new PageNumAreaClickListener(this);
        //工作表选择
        sheetSpinner.setOnItemClickListener(new SheetItemClickListener(this));
        //页码范围的点击事件
        pageNumAreaButton.setOnClickListener(mAreaClickListener);
        //页码范围滚轮
        startWheelListener = new SheetWheelListener(this);
        //页码范围选取编辑控制器
        rangeStartListener = new RangeStartPickerListener(this);
        rangeEndListener = new RangeEndPickerListener(this);
        //页码范围编辑
        rangeStartPicker.setOnValueChangedListener(rangeStartListener);
        rangeEndPicker.setOnValueChangedListener(rangeEndListener);
        // The wheel listeners are only stored here; refreshUi attaches them to startWheel and
        // endWheel.
        endWheelListener = new PageWheelListener(this);
        //打印区域复选框选择事件
        printAreaListener = new PrintAreaCheckListener(this);
        printAreaCheck.setOnCheckedChangeListener(printAreaListener);
        //页码范围选择
        numAreaGroup.setOnCheckedChangeListener(new PageRangeTypeListener(this));
        
        //份数增加、减少或点击输入
        CopysButtonListener mButtonListener = new CopysButtonListener(this);
        copysAddButton.setOnClickListener(mButtonListener);
        copysSubButton.setOnClickListener(mButtonListener);
        copysEdit.setOnClickListener(new CopysEditClickListener(this));
        copysEdit.setOnEditorActionListener(new CopysEditorActionListener(this));
        copysWatcher = new CopysTextWatcher(this);
        copysEdit.addTextChangedListener(copysWatcher);
        
        styleButton(printButton);
        
        selectedSheetIndex = -1;
        
        printAreaLayout = (LinearLayout) rootView.findViewById(R.id.et_print_area_linearlayout);
        // Tapping anywhere on the print-area row toggles the checkbox, except while
        // PrintTypeChangeListener has disabled it for selection printing.
        printAreaLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(printAreaCheck.isEnabled())
                    printAreaCheck.performClick();
            }
        });
    }
    
    /**
     * The flag is passed on to the base class as given.
     */
    @Override
    protected void setDirty(boolean dirty) {
        super.setDirty(dirty);
    }
    
    @Override
    public void save() {
        if (!canSave) {
            return;
        }
        // Without a page range, the stored start and end become 0, which refreshUi later reads as
        // all pages. For example, a stale 2..4 left from range mode is dropped.
        if (numAreaGroup.getCheckedRadioButtonId() != R.id.et_print_page_num_radio) {
            printSettings.pageStart = 0;
            printSettings.pageEnd = 0;
        }
        printSettings.saveTo(workbook);
        super.save();
    }
    
    @Override
    public void restore() {
        // Settings are reset from savedSettings before refreshUi, so the views show the last saved
        // values.
        printSettings.copyFrom(savedSettings);
        refreshUi();
        super.restore();
    }
    
    @Override
    public void onShow() {
        refreshUi();
        super.onShow();
    }
    
    @Override
    public boolean onBackPressed() {
        // Back first closes an open sheet dropdown or unfocuses the copies field and is consumed;
        // otherwise it returns false so the caller handles it.
        if (sheetSpinner.isDropDownShowing() || copysEdit.isFocused()) {
            sheetSpinner.dismissDropDown();
            copysEdit.clearFocus();
            return true;
        }
        return false;
    }
    
    @Override
    public void onDismiss(int dismissOp) {
        if (sheetSpinner.isShown()) {
            sheetSpinner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sheetSpinner.dismissDropDown();
                }
            }, 300);
        }
        super.onDismiss(dismissOp);
    }
    
    @Override
    public void bindSheets(SheetRef sheet, SheetSelection rangeSelection, SheetSelection printAreaSelection, 
            SheetSelection.SelectionListener rangeSelectionListener, SheetSelection.SelectionListener printAreaSelectionListener) {
        super.bindSheets(sheet, rangeSelection, printAreaSelection, rangeSelectionListener, printAreaSelectionListener);
        sheetItems = new ArrayList<SheetItem>();
        sheetNames = new ArrayList<String>();
        // Builds one name per sheet in workbook order, so a spinner position equals the sheet
        // index.
        for (int i=0; i<workbook.getSheetCount(); i++) {
            SheetItem newItem = new SheetItem();
            SheetEditor sheetEditor = workbook.getSheet(i);
            newItem.text = TextUtil.toDisplayText(sheetEditor.name());
            newItem.number = i;
            sheetItems.add(newItem);
            sheetNames.add(TextUtil.toDisplayText(sheetEditor.name()));
        }
        // pageItems starts empty, and syncPageItems grows it to pageCount once a range is counted.
        pageItems = new ArrayList<SheetItem>();
        sheetSpinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.phone_ss_simple_dropdown_hint, sheetNames));
        selectedSheetIndex = -1;
    }
    
    /**
     * 刷新当前界面，显示printSettings的值
     */
    private void refreshUi() {
        // Empties the old adapter's list, unless it is sheetNames itself, before a new adapter is set over sheetNames.
        final List<?> oldItems = sheetSpinner.getItemList();
        if (oldItems != null && oldItems != sheetNames) {
            oldItems.clear();
        }
        sheetSpinner.setAdapter(new ArrayAdapter<String>(mContext, R.layout.phone_ss_simple_dropdown_hint, sheetNames));
        // Scope 0 is the whole workbook, 1 a single worksheet and 2 the selection; any other value
        // leaves the radios as they are.
        switch (printSettings.printScope) {
            case 0:
                sheetSpinner.setSelection(activeSheet().getIndex());
                workbookRadio.setChecked(true);
                break;
                
            case 1:
                if (selectedSheetIndex == -1) {
                    sheetSpinner.setSelection(activeSheet().getIndex());
                } else {
                    sheetSpinner.setSelection(selectedSheetIndex);
                }
                worksheetRadio.setChecked(true);
                break;
                
            case 2:
                sheetSpinner.setSelection(activeSheet().getIndex());
                selectionRadio.setChecked(true);
                break;
        }
        
        // Any positive pageEnd means a page range; save and PageRangeTypeListener store 0 for all
        // pages.
        final boolean isRangePrint = printSettings.pageEnd > 0;
        if (isRangePrint) {
            pageNumRadio.setChecked(true);
        }
        else {
            pageAllRadio.setChecked(true);
        }
        if (isRangePrint) {
            countPages();
            syncPageItems();
        }
        // A range shows its stored bounds; otherwise the text is rebuilt as 1..pageCount from the
        // last count.
        updatePageRangeText(!isRangePrint);
        
        pageNumAreaButton.setEnabled(isRangePrint);
        
        // The watcher is removed while the text is set, so redrawing the field does not run
        // CopysTextWatcher against printSettings.copies.
        copysEdit.removeTextChangedListener(copysWatcher);
        copysEdit.setText(String.valueOf(printSettings.copies));
        updateCopysButtons(printSettings.copies);
        copysEdit.addTextChangedListener(copysWatcher);
        
        //forbid the callback when update the checkbox
        printAreaCheck.setOnCheckedChangeListener(null);
        printAreaCheck.setChecked(printSettings.printAreaChecked);
        printAreaCheck.setOnCheckedChangeListener(printAreaListener);
        SoftKeyboardUtil.hide(copysEdit);
        // Each refresh installs SheetWheelListener on startWheel and PageWheelListener on
        // endWheel.
        startWheel.setOnChangeListener(startWheelListener);
        endWheel.setOnChangeListener(endWheelListener);
    }

    
    /**
     * 统计当前打印范围内的页码
     */
    final void countPages() {
        // PageCounter.count must run before getCount, which then returns the page count for the
        // current workbook and printSettings. The listeners call this before they reset the range.
        PageCounter.count(AppConfig2.filePath, workbook, printSettings, (short) 0);
        pageCount = PageCounter.getCount();
    }
    
    final void updatePageRangeText(boolean auto) {
        int start;
        // auto ignores the stored bounds and shows 1..pageCount, and a stored 0 also falls back to
        // that. For example, auto false with 3 and 7 shows 3 to 7, while auto true with 0 pages
        // shows 0 to 0.
        if (auto || printSettings.pageStart <= 0) {
            start = pageCount > 0 ? 1 : 0;
        } else {
            start = printSettings.pageStart;
        }
        int end;
        if (auto || printSettings.pageEnd <= 0) {
            end = pageCount;
        } else {
            end = printSettings.pageEnd;
        }
        pageNumAreaButton.setText(start + "\uff0d" + end);
    }
    
    final void updateCopysButtons(int copys) {
        // Both buttons are re-enabled first so that an earlier disable does not persist. A count
        // of 1 disables minus, 32767 disables plus, and any other count leaves both enabled.
        copysAddButton.setEnabled(true);
        copysSubButton.setEnabled(true);
        if (copys == 1) {
            copysSubButton.setEnabled(false);
        } else if (copys == Short.MAX_VALUE) {
            copysAddButton.setEnabled(false);
        }
    }
    
    final void setCopysText(String s) {
        // Text is set only when isValidCopys accepts it, and the caret moves to the end. Setting
        // text here fires CopysTextWatcher while that watcher is attached.
        if (isValidCopys(s)) {
            copysEdit.setText(s);
            copysEdit.setSelection(s.length());
        }
    }
    
    void syncPageItems() {
        // Resizes pageItems in place to pageCount, so wheels holding this list see the change. For
        // example, size 3 with 5 pages appends items 3 and 4, labelled "4" and "5".
        int sizeDlt = pageCount - pageItems.size();
        if (sizeDlt > 0) {
            // add items for the new pages
            for (int i = pageItems.size(); i < pageCount; i++) {
                SheetItem newItem = new SheetItem();
                newItem.text = String.valueOf(i + 1);
                newItem.number = i;
                pageItems.add(newItem);
            }
        }
        else if (sizeDlt < 0) {
            // remove items beyond the page count
            for (int i = pageItems.size() - 1; i >= pageCount; i--) {
                pageItems.remove(i);
            }
        }
    }
}
