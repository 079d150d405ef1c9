/*
 * Edits the page setup for printing: paper size, orientation, scaling, margins, and header and
 * footer text. initViews wires the widgets and loads the paper-size table, which init then turns
 * into wheel items together with the header/footer options, so initViews must have run before
 * init. onShow copies the settings into the controls, and tapping a button opens a wheel popup
 * whose choice is written back into that button's text. save reads the controls back into the
 * settings and writes them to the chosen sheets, while restore copies the original settings back
 * and reapplies them.
 */
package cn.norvavio.moffice.spreadsheet.ui.print;

import cn.norvavio.moffice.R;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Collections;

import cn.norvavio.moffice.common.beans.wheelview.WheelItem;
import cn.norvavio.moffice.common.beans.wheelview.WheelView;
import cn.norvavio.moffice.spreadsheet.GlobalState;
import unnamed.HeaderFooterContext;
import unnamed.HeaderFooterParser;
import unnamed.PageSetup;
import unnamed.PaperSizes;
import unnamed.PathUtil;
import unnamed.PrintSettings;
import unnamed.PrintTextUtil;
import unnamed.DeviceUtil;
import unnamed.SheetPrintInfo;
import unnamed.Workbook;
import unnamed.Worksheet;

public final class PrintSetupPanel extends PrintPanelBase {
    // Margins in points (72 per inch): left, top, right, bottom
    private static final float[] DEFAULT_MARGINS;
    private static final float[] NARROW_MARGINS;
    private static final float[] WIDE_MARGINS;
    /**
     * The button whose wheel popup is open; the wheel listener writes the selected text into it.
     */
    Button activeButton;
    Button paperSizeButton;
    Button headerButton;
    Button footerButton;
    ArrayList<WheelItem> paperSizeItems;
    private RadioGroup orientationGroup;
    private RadioGroup scaleGroup;
    private RadioGroup marginGroup;
    private PaperSizes.PaperSize[] paperSizes;
    /**
     * Header/footer choices built by buildHeaderFooterOptions. Entry 0 always stands for no text
     * and has an empty value.
     */
    private ArrayList<PaperOption> headerFooterOptions;
    /**
     * Wheel items mirroring headerFooterOptions, shared by the header and footer buttons; their
     * ids are option indexes.
     */
    ArrayList<WheelItem> headerFooterItems;

    public PrintSetupPanel(View contentView) {
        super(contentView);
    }

    /**
     * Builds the header/footer choices from the preset string array plus every non-empty header
     * and footer on the workbook's sheets. It skips duplicates and any footer equal to its own
     * sheet's header. The context (file name, key, page 1, sheet 0) lets the parser render each
     * format into displayable sections.
     */
    private void buildHeaderFooterOptions() {
        HeaderFooterContext context = new HeaderFooterContext();

        context.fileName = PathUtil.getFileName(GlobalState.packageName);
        context.fileKey = GlobalState.fileKey;
        String standard = PrintTextUtil.getStandard(getMode().name());
        context.standard = standard;
        context.pageNumber = 1;
        context.sheetIndex = 0;

        ArrayList<String> formats = new ArrayList<String>();

        Collections.addAll(formats, this.mContext.getResources().getStringArray(R.array.public_print_page_format_preset));

        for (int i = 0; i < this.workbook.getSheetCount(); i++) {
            SheetPrintInfo pageSetup = this.workbook.getSheet(i).getPrintInfo();
            String value = pageSetup.getHeader();
            if ((value != null) && (value.length() > 0) && (!formats.contains(value))) {
                formats.add(value);
            }

            String footer = pageSetup.getFooter();
            if ((footer != null) && (footer.length() > 0) && (!footer.equals(value)) && (!formats.contains(footer))) {
                formats.add(footer);
            }
        }

        // The first preset string only labels the no-text choice; its value is the empty string,
        // so it is never parsed.
        PaperOption option = new PaperOption(0);
        option.value = "";
        option.label = formats.get(0);
        this.headerFooterOptions.add(option);

        // Each option keeps its position in formats as its index even when earlier entries are
        // dropped, so indexes can skip numbers.
        for (int i = 1; i < formats.size(); i++) {
            option = new PaperOption(i);
            option.value = formats.get(i);

            // A parsed format is labelled by its left, center and right sections joined with
            // spaces; an unparseable one gets an empty label and is left out.
            if (HeaderFooterParser.parse(option.value, context)) {
                HeaderFooterContext.Sections result = context.sections;
                option.label = (result.left + " " + result.center + " " + result.right);
            } else {
                option.label = "";
            }

            if ((option.label != null) && (option.label.length() > 0))
                this.headerFooterOptions.add(option);
        }
    }

    /**
     * Writes the settings to a range of sheets chosen by printScope: 0 means every sheet, 1 the
     * sheet at printSheetIndex, and any other value the active sheet only. A true flush marks the
     * workbook modified: save passes true and restore passes false.
     */
    private void applyToPages(boolean flush) {
        int begin = this.workbook.getActiveSheetIndex();
        int end = begin + 1;

        switch (this.rangeSettings.printScope) {
        case 0:
            begin = 0;
            end = this.workbook.getSheetCount();
            break;
        case 1:
            begin = this.rangeSettings.printSheetIndex;
            end = begin + 1;
        }

        while (begin < end) {
            PrintSettings settings = this.settings;
            Worksheet sheet = this.workbook.getSheet(begin);

            SheetPrintInfo info = sheet.getPrintInfo();
            info.setHeader(settings.header);
            info.setFooter(settings.footer);

            // points to inches
            info.setLeftMargin(settings.marginLeft * 0.013888889F);
            // Example: a top margin of 54 points becomes 0.75 inches.
            info.setTopMargin(settings.marginTop * 0.013888889F);
            info.setRightMargin(settings.marginRight * 0.013888889F);
            info.setBottomMargin(settings.marginBottom * 0.013888889F);

            PageSetup setup = info.getPageSetup();
            setup.setNoOrientation(false);
            setup.setPaperSize((short)settings.paperSize);
            setup.setPortrait(settings.portrait);
            setup.setScale((short)settings.scale);

            // Fit-to-page is on exactly when a fixed scale is not used. Negative fit counts then
            // default to 1, and in scale mode both counts are cleared to 0.
            sheet.getSheetProperties().setFitToPage(settings.useScale ^ true);

            if (settings.useScale ^ true) {
                setup.setFitWidth(settings.fitWidth >= 0 ? (short)settings.fitWidth : 1);
                setup.setFitHeight(settings.fitHeight >= 0 ? (short)settings.fitHeight : 1);
            } else {
                setup.setFitWidth((short)0);
                setup.setFitHeight((short)0);
            }

            if (flush) {
                sheet.getBook().setModified(true);
            }

            begin++;
        }
    }

    /**
     * Returns the first option whose label or value equals the text, falling back to option 0 (no
     * text) when nothing matches. An unknown header therefore shows as the no-text choice.
     */
    private PaperOption findOption(String value) {
        int i = 0;
        for (i = 0; i < this.headerFooterOptions.size(); i++) {
            PaperOption option = this.headerFooterOptions.get(i);
            if (option.matches(value))
                break;
        }

        PaperOption option = this.headerFooterOptions.get(i >= this.headerFooterOptions.size() ? 0 : i);
        return option;
    }

    /**
     * Pushes the current settings into the controls; an unknown paper code shows "A4".
     */
    private void refreshControls() {
        PaperSizes.PaperSize size = PaperSizes.findByCode(this.settings.paperSize);
        this.paperSizeButton.setText(size != null ? size.name : "A4");

        PaperOption option = findOption(this.settings.header);
        this.headerButton.setText(option.label);
        option = findOption(this.settings.footer);
        this.footerButton.setText(option.label);

        // Portrait checks child 0 and landscape checks child 1.
        int index = this.settings.portrait ^ true ? 1 : 0;
        ((RadioButton)this.orientationGroup.getChildAt(index)).setChecked(true);

        // Child indexes: 0 for a fixed scale, 1 for any other fit, 2 for fit width 0 and height 1,
        // 3 for fit width 1 and height 0.
        index = 0;
        if (!this.settings.useScale) {
            index = 1;
            if ((this.settings.fitWidth == 0) && (this.settings.fitHeight == 1)) {
                index = 2;
            } else if ((this.settings.fitWidth == 1) && (this.settings.fitHeight == 0)) {
                index = 3;
            }
        }

        ((RadioButton)this.scaleGroup.getChildAt(index)).setChecked(true);

        // Chosen by the left margin alone: above 50.4 points checks child 1, 18 points or less
        // checks child 2, and anything between checks child 0. Example: 72 gives 1, 18 gives 2 and
        // 50.4 gives 0.
        index = 0;
        if (this.settings.marginLeft > DEFAULT_MARGINS[0]) {
            index = 1;
        } else if (!(this.settings.marginLeft > WIDE_MARGINS[0])) {
            index = 2;
        }
        ((RadioButton)this.marginGroup.getChildAt(index)).setChecked(true);

        DeviceUtil.applyLayout(this.marginGroup);

        // Rebinds the wheel listener each time the panel shows and hides extraView (8 is
        // View.GONE).
        this.wheelView.setOnChangeListener(this.wheelListener);
        this.extraView.setVisibility(View.GONE);
    }

    /**
     * Builds the header/footer options and the wheel item lists after the base init; paperSizes
     * must already be filled by initViews. Paper items use the paper code as id, and header/footer
     * items use the option index.
     */
    @Override
    public final void init(Workbook editor, PrintSettings settingsCopy, PrintSettings originalSettings, PrintSettings.PrintListener previewListener, PrintSettings.PrintListener saveListener) {
        super.init(editor, settingsCopy, originalSettings, previewListener, saveListener);

        this.headerFooterOptions = new ArrayList<PaperOption>();
        buildHeaderFooterOptions();

        this.paperSizeItems = new ArrayList<WheelItem>();
        for (PaperSizes.PaperSize size : this.paperSizes) {
            WheelItem item = new WheelItem();
            item.setText(size.name);
            item.setId(size.code);
            this.paperSizeItems.add(item);
        }

        this.headerFooterItems = new ArrayList<WheelItem>();
        for (PaperOption option : this.headerFooterOptions) {
            WheelItem item = new WheelItem();
            item.setText(option.label);
            item.setId(option.index);
            this.headerFooterItems.add(item);
        }
    }

    protected final void initViews(View contentView) {
        this.paperSizeButton = ((Button)contentView.findViewById(R.id.print_page_paper_button));
        this.headerButton = ((Button)contentView.findViewById(R.id.print_page_header_button));
        this.footerButton = ((Button)contentView.findViewById(R.id.print_page_footer_button));

        this.orientationGroup = ((RadioGroup)contentView.findViewById(R.id.print_page_orientation_radiogroup));
        this.scaleGroup = ((RadioGroup)contentView.findViewById(R.id.print_page_scale_radiogroup));
        this.marginGroup = ((RadioGroup)contentView.findViewById(R.id.print_page_margins_radiogroup));

        this.paperSizes = PaperSizes.getAll();

        // When the wheel selection changes, its text replaces the active button's text, and the
        // panel is marked changed only if the text differs. The button text is the only place a
        // choice is held until save.
        this.wheelListener = new WheelView.OnChangeListener() { public final void onChange(WheelView wheelview) {
            if (PrintSetupPanel.this.activeButton != null) {
                String oldText = PrintSetupPanel.this.activeButton.getText().toString();
                String newText = wheelview.getSelectedItem().getText();
                if (!oldText.equals(newText)) {
                    PrintSetupPanel.this.setChanged(true);
                    PrintSetupPanel.this.activeButton.setText(newText);
                }
            } } };
        // All three buttons share this listener. It makes the tapped button active, loads its list
        // into the wheel, pre-selects the item whose text equals the button's text (or item 0),
        // then opens the wheel popup anchored on that button.
        View.OnClickListener buttonListener = new View.OnClickListener() { @Override public final void onClick(View v) {
            int i = 0;
            switch (v.getId()) {
            case R.id.print_page_paper_button:
                PrintSetupPanel.this.activeButton = PrintSetupPanel.this.paperSizeButton;
                PrintSetupPanel.this.wheelView.setList(PrintSetupPanel.this.paperSizeItems);

                String label = PrintSetupPanel.this.activeButton.getText().toString();
                for (i = 0; i < PrintSetupPanel.this.paperSizeItems.size(); i++) {
                    WheelItem item = PrintSetupPanel.this.paperSizeItems.get(i);
                    if (label.equals(item.getText())) {
                        break;
                    }
                }
                PrintSetupPanel.this.wheelView.setCurrIndex(i < PrintSetupPanel.this.paperSizeItems.size() ? i : 0);

                break;
            case R.id.print_page_header_button:
                PrintSetupPanel.this.activeButton = PrintSetupPanel.this.headerButton;
                PrintSetupPanel.this.wheelView.setList(PrintSetupPanel.this.headerFooterItems);

                label = PrintSetupPanel.this.activeButton.getText().toString();
                for (i = 0; i < PrintSetupPanel.this.headerFooterItems.size(); i++) {
                    WheelItem item = PrintSetupPanel.this.headerFooterItems.get(i);
                    if (label.equals(item.getText())) {
                        break;
                    }
                }
                PrintSetupPanel.this.wheelView.setCurrIndex(i < PrintSetupPanel.this.headerFooterItems.size() ? i : 0);

                break;
            case R.id.print_page_footer_button:
                PrintSetupPanel.this.activeButton = PrintSetupPanel.this.footerButton;
                PrintSetupPanel.this.wheelView.setList(PrintSetupPanel.this.headerFooterItems);

                label = PrintSetupPanel.this.activeButton.getText().toString();
                for (i = 0; i < PrintSetupPanel.this.headerFooterItems.size(); i++) {
                    WheelItem item = PrintSetupPanel.this.headerFooterItems.get(i);
                    if (label.equals(item.getText())) {
                        break;
                    }
                }

                PrintSetupPanel.this.wheelView.setCurrIndex(i < PrintSetupPanel.this.headerFooterItems.size() ? i : 0);
            }

            PrintSetupPanel.this.showPopup(PrintSetupPanel.this.activeButton, PrintSetupPanel.this.wheelPanel, null); } };
        this.paperSizeButton.setOnClickListener(buttonListener);
        this.headerButton.setOnClickListener(buttonListener);
        this.footerButton.setOnClickListener(buttonListener);

        // Any radio change only marks the panel changed; the checked ids are read in save.
        RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() { @Override public final void onCheckedChanged(RadioGroup group, int checkedId) {
            PrintSetupPanel.this.setChanged(true); } };
        this.orientationGroup.setOnCheckedChangeListener(checkListener);
        this.scaleGroup.setOnCheckedChangeListener(checkListener);
        this.marginGroup.setOnCheckedChangeListener(checkListener);
    }

    @Override
    public final void onShow() {
        refreshControls();
        super.onShow();
    }

    @Override
    public final void restore() {
        // Copies the original settings over the working copy, writes them back to the sheets
        // without clearing the modified flag, then refreshes the controls.
        this.settings.copyFrom(this.originalSettings);

        applyToPages(false);
        refreshControls();

        super.restore();
    }

    @Override
    public final void save() {
        // Nothing is read or written unless a control has changed something.
        if (isChanged()) {
            String paperSizeText = this.paperSizeButton.getText().toString();
            // The paper code comes from matching the button text against the paper names; 9 is
            // kept if no name matches.
            int paperSizeCode = 9;
            for (PaperSizes.PaperSize size : this.paperSizes) {
                if (size.name.equals(paperSizeText)) {
                    paperSizeCode = size.code;
                    break;
                }
            }
            this.settings.paperSize = paperSizeCode;

            int index = this.orientationGroup.getCheckedRadioButtonId();
            if (index == R.id.print_page_orientation_portrait)
                this.settings.portrait = true;
            else {
                this.settings.portrait = false;
            }
            // Fit width stores a fixed scale of 100 with both fit counts at 0. The other three
            // turn fit-to-page on with width and height counts of 1/1, 0/1 or 1/0. If no radio id
            // matches, the previous values stay.
            switch (this.scaleGroup.getCheckedRadioButtonId()) {
            case R.id.print_page_scale_fitwidth:
                this.settings.useScale = true;
                this.settings.scale = 100;
                this.settings.fitWidth = 0;
                this.settings.fitHeight = 0;
                break;
            case R.id.print_page_scale_actual:
                this.settings.useScale = false;
                this.settings.fitWidth = 1;
                this.settings.fitHeight = 1;
                break;
            case R.id.print_page_scale_fitpage_portrait:
                this.settings.useScale = false;
                this.settings.fitWidth = 0;
                this.settings.fitHeight = 1;
                break;
            case R.id.print_page_scale_fitpage_landscape:
                this.settings.useScale = false;
                this.settings.fitWidth = 1;
                this.settings.fitHeight = 0;
            }

            // Normal margins are used when no margin radio id matches.
            float[] margins = DEFAULT_MARGINS;
            switch (this.marginGroup.getCheckedRadioButtonId()) {
            case R.id.print_page_margins_normal:
                margins = DEFAULT_MARGINS;
                break;
            case R.id.print_page_margins_narrow:
                margins = NARROW_MARGINS;
                break;
            case R.id.print_page_margins_wide:
                margins = WIDE_MARGINS;
                break;
            }

            this.settings.marginLeft = margins[0];
            this.settings.marginTop = margins[1];
            this.settings.marginRight = margins[2];
            this.settings.marginBottom = margins[3];

            String headerText = this.headerButton.getText().toString();
            String footerText = this.footerButton.getText().toString();
            // Button text maps back to a format through findOption, which also matches labels, so
            // an unmatched label stores option 0's empty value.
            PaperOption headerOption = findOption(headerText);
            this.settings.header = headerOption.value;

            // When header and footer text are equal, the header option is reused and the second
            // lookup is skipped.
            PaperOption footerOption = headerOption;
            if (!footerText.equals(headerText)) {
                footerOption = findOption(footerText);
            }
            this.settings.footer = footerOption.value;

            // Sheets are written and marked modified before the base save runs.
            applyToPages(true);

            super.save();
        }
    }

    static {
        // Each array holds left, top, right and bottom. For example, 0.7 inch is 50.4 points, the
        // value refreshControls compares the left margin against.
        DEFAULT_MARGINS = new float[]{0.7F * 72.0F, 0.75F * 72.0F, 0.7F * 72.0F, 0.75F * 72.0F};
        NARROW_MARGINS = new float[]{1.0F * 72.0F, 1.0F * 72.0F, 1.0F * 72.0F, 1.0F * 72.0F};
        WIDE_MARGINS = new float[]{0.25F * 72.0F, 0.75F * 72.0F, 0.25F * 72.0F, 0.75F * 72.0F};
    }

    /**
     * One header/footer choice: label is the text shown on buttons and in the wheel, value is the
     * format string stored in the settings, and index is its position in the format list.
     */
    private static final class PaperOption {
        private String label;
        private String value;
        private int index;

        public PaperOption(int index) {
            this.index = index;
        }

        /**
         * True when the text equals either the label or the stored value, so both a button caption
         * and a saved format string find the option.
         */
        public final boolean matches(String value) {
            return (this.label.equals(value)) || (this.value.equals(value));
        }
    }
}
