/*
 * Lets the user edit paper size, orientation, page order, margins, header and footer, and writes
 * the choices into printController when the panel is saved. bindViews must run before init,
 * because init reads the paperSizes that bindViews loads; init then builds the header/footer
 * choices and the lists behind the wheel popups and drop-down spinners. The buttons hold the
 * current selection as their text. Wheel changes and spinner picks set that text and mark the
 * panel dirty, radio changes only mark it dirty, and loadSettings fills every widget from
 * printController on show and on restore. save turns button texts and checked radio ids back into
 * controller fields and applies them only when dirty.
 */
package cn.norvavio.moffice.spreadsheet.ui.print;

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

import java.util.ArrayList;
import java.util.Collections;

import unnamed.PageSetup;
import unnamed.PaperSizes;
import unnamed.PrintController;
import unnamed.HeaderFooterContext;
import unnamed.HeaderFooterParser;
import unnamed.PathUtil;
import unnamed.PrintTextUtil;
import unnamed.ViewUtil;
import unnamed.Workbook;

/**
 * Print settings panel
 */
public final class PrintSettingsPanel extends PrintPanel {

    /**
     * Margin presets in the order left, top, right, bottom, as save assigns them. Each entry is an
     * inch value times 72, so normal is 50.4 left and right and 54 top and bottom.
     */
    private static final float[] MARGINS_NORMAL = new float[] {
        0.7f * 72, 0.75f * 72, 0.7f * 72, 0.75f * 72
    };
    /**
     * Wide preset: 72 on every side.
     */
    private static final float[] MARGINS_WIDE = new float[] {
        1.0f * 72, 1.0f * 72,1.0f * 72,1.0f * 72
    };
    /**
     * Narrow preset: 18 left and right, 54 top and bottom. loadSettings tells the presets apart by
     * the left value only.
     */
    private static final float[] MARGINS_NARROW = new float[] {
        0.25f * 72,0.75f * 72,0.25f * 72,0.75f * 72
    };

    /**
     * Loaded in bindViews. Its order sets the order of both paper-size lists built in init.
     */
    private PaperSizes.PaperSize[] paperSizes;
    Button paperSizeButton;
    Button headerButton;
    Button footerButton;
    /**
     * Names shown by the paper-size spinner, parallel to paperSizes, so a spinner position indexes
     * this list directly.
     */
    ArrayList<String> paperSizeNames;
    /**
     * Display texts of headerFooterOptions in the same order; the header and footer spinners share
     * this list.
     */
    ArrayList<String> headerFooterNames;
    private NewSpinner paperSizeSpinner;
    private NewSpinner headerSpinner;
    private NewSpinner footerSpinner;
    private RadioGroup orientationGroup;
    private RadioGroup pageOrderGroup;
    private RadioGroup marginGroup;
    private LinearLayout optionsLayout;
    /**
     * Header/footer choices. Entry 0 is the empty option, which findOption falls back to.
     */
    private ArrayList<PageOption> headerFooterOptions;

    /**
     * Button whose popup is open; the wheel change listener writes into it. It is null until one
     * of the three buttons is clicked, and until then wheel changes are ignored.
     */
    Button currentButton;
    /**
     * Wheel lists: paper entries carry their paper code as index, and header/footer entries carry
     * the option's index.
     */
    ArrayList<WheelItem> paperSizeWheelItems;
    ArrayList<WheelItem> headerFooterWheelItems;

    public PrintSettingsPanel(View host) {
        super(host);
    }

    /**
     * Pairs a raw header/footer definition (value) with the text shown for it. index is its
     * position in the name list it was built from.
     */
    private static final class PageOption {

        private int index;
        private String value;
        private String text;

        public PageOption(int index) {
            this.index = index;
        }

        /**
         * Accepts either form, so both a button text and a stored controller value find the
         * option.
         */
        public boolean matches(String str) {
            return text.equals(str) || value.equals(str);
        }
    }

    @Override
    public void init(Workbook document, PrintController controller, PrintController backupController,
            PrintController.PrintControllerListener listener,
            PrintController.PrintControllerListener backupListener){

        super.init(document, controller, backupController, listener, backupListener);

        // Must exist before buildHeaderFooterOptions fills it. The name lists below are derived
        // from it, which keeps spinner positions aligned with option order.
        headerFooterOptions = new ArrayList<PageOption>();
        buildHeaderFooterOptions();

        /* Fill wheel-style spinner views */
        paperSizeWheelItems = new ArrayList<WheelItem>();
        for (PaperSizes.PaperSize entry : paperSizes) {
            WheelItem item = new WheelItem();
            item.setText(entry.name);
            item.setIndex(entry.code);
            paperSizeWheelItems.add(item);
        }

        /* Generate paper size names' array for spinner */
        paperSizeNames = new ArrayList<String>();
        for (PaperSizes.PaperSize entry : paperSizes) {
            paperSizeNames.add(entry.name);
        }

        headerFooterWheelItems = new ArrayList<WheelItem>();
        for (PageOption option : headerFooterOptions) {
            WheelItem item = new WheelItem();
            item.setText(option.text);
            item.setIndex(option.index);
            headerFooterWheelItems.add(item);
        }

        /* Generate header/footer names' array for spinner */
        headerFooterNames = new ArrayList<String>();
        for (PageOption option : headerFooterOptions) {
            headerFooterNames.add(option.text);
        }

        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>(mContext, R.layout.my_spark_drop_down_item,
                paperSizeNames);
        paperSizeSpinner.setAdapter(adapter);
        // The header and footer spinners get separate adapters over the same name list.
        adapter = new ArrayAdapter<String>(mContext, R.layout.my_spark_drop_down_item,
                headerFooterNames);
        headerSpinner.setAdapter(adapter);
        adapter = new ArrayAdapter<String>(mContext, R.layout.my_spark_drop_down_item,
                headerFooterNames);
        footerSpinner.setAdapter(adapter);
    }

    @Override
    protected void bindViews(View root) {
        paperSizeButton = (Button)root.findViewById(R.id.paper_size_button);
        headerButton = (Button)root.findViewById(R.id.header_button);
        footerButton = (Button)root.findViewById(R.id.footer_button);

        /* Hold the paper-size/header/footer spinner for adapter */
        paperSizeSpinner = (NewSpinner)root.findViewById(R.id.paper_size_spinner);
        paperSizeSpinner.setFocusable(false);
        paperSizeSpinner.setSingleLine();
        headerSpinner = (NewSpinner)root.findViewById(R.id.header_spinner);
        headerSpinner.setFocusable(false);
        headerSpinner.setSingleLine();
        footerSpinner = (NewSpinner)root.findViewById(R.id.footer_spinner);
        footerSpinner.setFocusable(false);
        footerSpinner.setSingleLine();

        orientationGroup = (RadioGroup)root.findViewById(R.id.orientation_group);
        pageOrderGroup = (RadioGroup)root.findViewById(R.id.page_order_group);
        marginGroup = (RadioGroup)root.findViewById(R.id.margin_group);
        paperSizes = PaperSizes.getAll();
        optionsLayout = (LinearLayout)root.findViewById(R.id.popup_options_layout);

        // Fires as the wheel moves. The new text lands on currentButton, and an unchanged text
        // leaves the dirty flag alone.
        wheelChangeListener = new WheelView.WheelChangeListener() {
            @Override
            public void onChanged(WheelView wheelView) {
                if (currentButton != null) {
                    String oldText = currentButton.getText().toString();
                    String newText = wheelView.getCurrentItem().getText();
                    if (!oldText.equals(newText)) {
                        setDirty(true);
                        currentButton.setText(newText);
                    }
                }
            }
        };

        /* Register for click actions */
        View.OnClickListener clickHandler = new View.OnClickListener() {
            // Each button swaps its own list into the shared wheelView and preselects the entry
            // whose text equals the button text, or index 0 when none does. The popup then opens
            // anchored to that button. Header and footer share headerFooterWheelItems, so their
            // wheels offer the same choices.
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                case R.id.paper_size_button:
                    currentButton = paperSizeButton;
                    wheelView.setList(paperSizeWheelItems);
                    String oldPaperSize = currentButton.getText().toString();
                    int currIndexPaperSize = 0;
                    for (int i = 0; i < paperSizeWheelItems.size(); i++) {
                        String item = paperSizeWheelItems.get(i).getText();
                        if (oldPaperSize.equals(item)) {
                            currIndexPaperSize = i;
                            break;
                        }
                    }
                    wheelView.setCurrIndex(currIndexPaperSize);
                    break;
                case R.id.header_button:
                    currentButton = headerButton;
                    wheelView.setList(headerFooterWheelItems);
                    String oldHeader = currentButton.getText().toString();
                    int currIndexHeader = 0;
                    for (int i = 0; i < headerFooterWheelItems.size(); i++) {
                        String item = headerFooterWheelItems.get(i).getText();
                        if (oldHeader.equals(item)) {
                            currIndexHeader = i;
                            break;
                        }
                    }
                    wheelView.setCurrIndex(currIndexHeader);
                    break;
                case R.id.footer_button:
                    currentButton = footerButton;
                    wheelView.setList(headerFooterWheelItems);
                    String oldFooter = currentButton.getText().toString();
                    int currIndexFooter = 0;
                    for (int i = 0; i < headerFooterWheelItems.size(); i++) {
                        String item = headerFooterWheelItems.get(i).getText();
                        if (oldFooter.equals(item)) {
                            currIndexFooter = i;
                            break;
                        }
                    }
                    wheelView.setCurrIndex(currIndexFooter);
                    break;
                }
                showPopup(currentButton, wheelPopup, null);
            }
        };
        paperSizeButton.setOnClickListener(clickHandler);
        headerButton.setOnClickListener(clickHandler);
        footerButton.setOnClickListener(clickHandler);

        // A spinner pick maps its position through the same list the adapter shows, and marks the
        // panel dirty only on a real change.
        paperSizeSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String oldPaperSize = paperSizeButton.getText().toString();
                String newPaperSize = paperSizeNames.get(position);
                if (!oldPaperSize.equals(newPaperSize)) {
                    setDirty(true);
                    paperSizeButton.setText(newPaperSize);
                }
            }
        });
        headerSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String oldHeader = headerButton.getText().toString();
                String newHeader = headerFooterNames.get(position);
                if (!oldHeader.equals(newHeader)) {
                    setDirty(true);
                    headerButton.setText(newHeader);
                }
            }
        });
        footerSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String oldFooter = footerButton.getText().toString();
                String newFooter = headerFooterNames.get(position);
                if (!oldFooter.equals(newFooter)) {
                    setDirty(true);
                    footerButton.setText(newFooter);
                }
            }
        });

        /* Register to notify the container page */
        RadioGroup.OnCheckedChangeListener checkHandler = new RadioGroup.OnCheckedChangeListener() {
            // Any radio change marks the panel dirty; the new choice is read from the checked id
            // only in save.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setDirty(true);
            }
        };
        orientationGroup.setOnCheckedChangeListener(checkHandler);
        pageOrderGroup.setOnCheckedChangeListener(checkHandler);
        marginGroup.setOnCheckedChangeListener(checkHandler);
    }

    /* Get all headers and footers from all sheets */
    private void buildHeaderFooterOptions() {

        // Used only as input to HeaderFooterParser. After a parse, request.sections supply the
        // display name.
        HeaderFooterContext request = new HeaderFooterContext();
        // Every definition is parsed against this same context: page 1 of sheet 0 for the current
        // file and print scope.
        request.fileName = PathUtil.getFileName(GlobalState.packageName);
        request.fileKey = GlobalState.fileKey;
        request.standard = PrintTextUtil.getStandard(getPrintScope().name());
        request.pageNumber = 1;
        request.sheetIndex = 0;
        // This local list hides the field of the same name. The field is rebuilt in init from the
        // option texts that survive, so the two lists can differ in length.
        ArrayList<String> headerFooterNames = new ArrayList<String>();

        // Built-in entries come first, then each sheet's non-empty header and footer. Duplicates
        // are skipped, so a definition used by several sheets appears once.
        Collections.addAll(headerFooterNames,
            mContext.getResources().getStringArray(R.array.print_headers_footers));
        for (int i = 0; i < document.getSheetCount(); i++) {
            PageSetup pageSetup = document.getSheet(i).getPageSetup();
            String header = pageSetup.getHeader();
            if (header != null && (header.length() > 0) &&
                !headerFooterNames.contains(header)) {
                headerFooterNames.add(header);
            }
            String footer = pageSetup.getFooter();
            if (footer != null && (footer.length() > 0) && !footer.equals(header) &&
                !headerFooterNames.contains(footer)) {
                headerFooterNames.add(footer);
            }
        }

        // The first built-in string becomes the label of the empty option, so the resource array
        // must not be empty; that option's value is an empty string.
        PageOption emptyOption = new PageOption(0);
        emptyOption.value = "";
        emptyOption.text = headerFooterNames.get(0);
        headerFooterOptions.add(emptyOption);

        // Every later entry, built-in ones included, is parsed. Its label joins the left, center
        // and right sections with single spaces, and an entry that fails to parse gets an empty
        // label and is dropped. Dropped entries leave gaps, so an option's index can be larger
        // than its position in headerFooterOptions.
        for (int i = 1; i < headerFooterNames.size(); i++) {
            PageOption option = new PageOption(i);
            option.value = headerFooterNames.get(i);
            if (HeaderFooterParser.parse(option.value, request)) {
                option.text = request.sections.left + " " + request.sections.center + " " + request.sections.right;
            } else {
                option.text = "";
            }
            if (option.text != null && option.text.length() > 0) {
                headerFooterOptions.add(option);
            }
        }
    }

    /**
     * Returns the first option whose text or value equals the argument, or option 0 if none does.
     * Example: a stored value that matches no option yields the empty option, and save would then
     * write its empty value.
     */
    private PageOption findOption(String text) {
        int index = 0;
        for ( ; index < headerFooterOptions.size(); index++) {
            if (headerFooterOptions.get(index).matches(text)) {
                break;
            }
        }
        if (index >= headerFooterOptions.size()) {
            index = 0;
        }
        return headerFooterOptions.get(index);
    }


    /**
     *  Make the SpreadSheet change the apperance according to
     *  the user's print settings
     */
    private void applyToSheets(boolean actual) {
        // By default only the active sheet is affected. printRange 0 covers every sheet, 1 covers
        // only printParams.sheetIndex, and any other value keeps the default. Example: with 3
        // sheets and sheet 1 active, 0 applies sheets 0 to 2. restore passes false through to
        // applySheet, and save passes true.
        int startIndex = document.getActiveSheetIndex();
        int nSheets = startIndex + 1;
        switch (printParams.printRange) {
        case 0:
            startIndex = 0;
            nSheets = document.getSheetCount();
            break;
        case 1:
            startIndex = printParams.sheetIndex;
            nSheets = startIndex + 1;
            break;
        }

        for (int i = startIndex; i < nSheets; i++) {
            printController.applySheet(document.getSheet(i), actual);
        }
    }

    private void loadSettings() {
        // The adapters are rebuilt on every load over the same name lists that init used.
        ArrayAdapter<String> adapter;

        /* Fill the spinner widgets of paper-size/header/footer */
        adapter = new ArrayAdapter<String>(mContext, R.layout.my_spark_drop_down_item,
                paperSizeNames);
        paperSizeSpinner.setAdapter(adapter);
        adapter = new ArrayAdapter<String>(mContext, R.layout.my_spark_drop_down_item,
                headerFooterNames);
        headerSpinner.setAdapter(adapter);
        adapter = new ArrayAdapter<String>(mContext, R.layout.my_spark_drop_down_item,
                headerFooterNames);
        footerSpinner.setAdapter(adapter);

        // An unknown paper code shows "A4". The spinner is then set to the position of the button
        // text in paperSizeNames.
        PaperSizes.PaperSize entry = PaperSizes.findByCode(printController.paperSizeId);
        paperSizeButton.setText(entry != null ? entry.name : "A4");
        int oldSelectionForPaper = paperSizeNames.indexOf(paperSizeButton.getText());
        paperSizeSpinner.setSelection(oldSelectionForPaper);

        // Stored header and footer values are mapped through findOption, so an unrecognised value
        // shows the empty option's label.
        PageOption option = findOption(printController.headerValue);
        headerButton.setText(option.text);
        int oldSelectionForHeader = headerFooterNames.indexOf(option.text);
        headerSpinner.setSelection(oldSelectionForHeader);

        option = findOption(printController.footerValue);
        footerButton.setText(option.text);
        int oldSelectionForFooter = headerFooterNames.indexOf(option.text);
        footerSpinner.setSelection(oldSelectionForFooter);

        // Radio buttons are checked by child position here but read by id in save, so the layout
        // order must match: portrait is child 0.
        int checkedId = printController.portrait ? 0 : 1;
        ((RadioButton)orientationGroup.getChildAt(checkedId)).setChecked(true);

        // page order child index:
        // 0: default scaling
        // 1: dirA 1, dirB 1
        // 2: dirA 0, dirB 1
        // 3: dirA 1, dirB 0
        checkedId = 1;
        // Any combination not listed, including dirA 1 with dirB 1, keeps child 1.
        if(printController.defaultScaling){
            checkedId = 0;
        } else if(printController.dirA == 0 && printController.dirB == 1){
            checkedId = 2;
        } else if(printController.dirA == 1 && printController.dirB == 0){
            checkedId = 3;
        }
        ((RadioButton)pageOrderGroup.getChildAt(checkedId)).setChecked(true);

        // Only marginLeft is compared. Above the normal left value selects wide (child 1), at or
        // below the narrow left value selects narrow (child 2), and anything between selects
        // normal (child 0). Example: 72 gives wide, 18 gives narrow, 30 gives normal.
        checkedId = 0;
        if(printController.marginLeft > MARGINS_NORMAL[0]){
            checkedId = 1;
        } else if(!(printController.marginLeft > MARGINS_NARROW[0])){
            checkedId = 2;
        }
        ((RadioButton)marginGroup.getChildAt(checkedId)).setChecked(true);

        ViewUtil.refreshView(marginGroup);

        // The wheel listener is attached and the wheel is hidden on every load, so the panel opens
        // with no popup showing.
        wheelView.setOnChangeListener(wheelChangeListener);
        wheelContainer.setVisibility(View.GONE);
    }

    @Override
    public void onPageChanged(int id) {
        super.onPageChanged(id);
    }

    @Override
    public void restore() {
        // Discards edits: the controller takes the backup values, applyToSheets(false) passes them
        // to the sheets, and the widgets are reloaded before the base restore.
        printController.copyFrom(backupController);
        applyToSheets(false);
        loadSettings();
        super.restore();
    }

    @Override
    public void onShow() {
        /* Prepare for layout-update */
        loadSettings();
        super.onShow();
    }

    @Override
    public void save() {
        // Open drop-downs are closed whether or not anything changed.
        if(paperSizeSpinner.isDropDownShowing()){
            paperSizeSpinner.dismissDropDown();
        }
        if(headerSpinner.isDropDownShowing()){
            headerSpinner.dismissDropDown();
        }
        if(footerSpinner.isDropDownShowing()){
            footerSpinner.dismissDropDown();
        }
        // A panel that is not dirty writes nothing and skips the base save.
        if (isDirty()) {
            /* Paper size */
            String paperSize = paperSizeButton.getText().toString();
            // The value 9 is kept when the button text matches no paper-size name.
            int paperSizeId = 9;
            for (PaperSizes.PaperSize entry : paperSizes) {
                if (entry.name.equals(paperSize)) {
                    paperSizeId = entry.code;
                    break;
                }
            }
            printController.paperSizeId = paperSizeId;

            /* Orientation */
            if(orientationGroup.getCheckedRadioButtonId() == R.id.orientation_portrait){
                printController.portrait = true;
            } else {
                printController.portrait = false;
            }

            /* Page order */
            switch(pageOrderGroup.getCheckedRadioButtonId()) {
            // Any other checked id leaves the scaling and direction fields as they were. Only the
            // scale-to-fit choice also resets scalePercent to 100.
            case R.id.page_order_down_then_over:
                printController.defaultScaling = false;
                printController.dirA = 0;
                printController.dirB = 1;
                break;
            case R.id.page_order_over_then_down:
                printController.defaultScaling = false;
                printController.dirA = 1;
                printController.dirB = 0;
                break;
            case R.id.do_not_scale_print:
                printController.defaultScaling = false;
                printController.dirA = 1;
                printController.dirB = 1;
                break;
            case R.id.scale_to_fit_paper:
                printController.defaultScaling = true;
                printController.scalePercent = 100;
                printController.dirA = 0;
                printController.dirB = 0;
                break;
            }

            /* Margins */
            float[] margins = MARGINS_NORMAL;
            // With nothing checked or an unknown id, the normal preset is used.
            switch(marginGroup.getCheckedRadioButtonId()) {
            case R.id.margin_normal:
                margins = MARGINS_NORMAL;
                break;
            case R.id.margin_wide:
                margins = MARGINS_WIDE;
                break;
            case R.id.margin_narrow:
                margins = MARGINS_NARROW;
                break;
            }
            printController.marginLeft = margins[0];
            printController.marginTop = margins[1];
            printController.marginRight = margins[2];
            printController.marginBottom = margins[3];

            /* Header/footer */
            String header = headerButton.getText().toString();
            String footer = footerButton.getText().toString();
            PageOption option = findOption(header);
            printController.headerValue = option.value;
            // When the footer text equals the header text, the header's option is used for both,
            // so the second lookup is skipped.
            if (!footer.equals(header)) {
                option = findOption(footer);
            }
            printController.footerValue = option.value;

            /* Apply the settings to the sheets */
            applyToSheets(true);
            super.save();
        }
    }
}
