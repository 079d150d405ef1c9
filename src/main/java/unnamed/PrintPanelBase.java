package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.norvavio.moffice.common.beans.wheelview.WheelView;

/**
 * Base of the 003 print settings pages (PrintSettingPanel): the bound workbook, the working print
 * settings and the copy kept at the last save, the two wheels of a range pick, and the page's
 * save/restore/show/back/dismiss steps. Printing itself runs through 004's print panels.
 */
public abstract class PrintPanelBase {
    protected final Context mContext;
    protected final View rootView;
    /** Copies are not asked for (printing to a file). */
    protected boolean hideCopys;
    protected boolean hideCopies;
    /** False while no workbook is bound. */
    protected boolean canSave;
    protected SheetRef workbook;
    protected SheetRef mWorkBook;
    /** The sheet that was active when the workbook was bound. */
    private int defaultSheet;
    /** How the page was dismissed or shown last (PrintSettingsPanel's setMode). */
    protected int mode;
    protected PrintSettings printSettings = new PrintSettings();
    protected final PrintSettings savedSettings = new PrintSettings();
    protected final PrintController printController = new PrintController();
    protected final PrintController printPreview = printController;
    protected WheelView<SheetItem> startWheel;
    protected WheelView<SheetItem> endWheel;
    protected WheelView.OnChangeListener startWheelListener;
    protected WheelView.OnChangeListener endWheelListener;
    protected SheetSelection rangeSelection;
    protected SheetSelection printAreaSelection;
    private boolean dirty;

    protected PrintPanelBase(View root) {
        rootView = root;
        mContext = root.getContext();
        startWheel = new WheelView<SheetItem>(mContext);
        endWheel = new WheelView<SheetItem>(mContext);
        initViews(root);
    }

    protected abstract void initViews(View rootView);

    protected void setDirty(boolean dirty) { this.dirty = dirty; }

    public boolean isDirty() { return dirty; }

    /** Keeps the working settings as the saved ones. */
    public void save() {
        savedSettings.copyFrom(printSettings);
        dirty = false;
    }

    public void restore() { dirty = false; }

    public void onShow() { }

    public boolean onBackPressed() { return false; }

    public boolean handleBackKey() { return onBackPressed(); }

    public void setMode(int mode) { this.mode = mode; }

    public void onDismiss(int dismissOp) { }

    public void bindSheets(SheetRef sheet, SheetSelection rangeSelection, SheetSelection printAreaSelection,
            SheetSelection.SelectionListener rangeSelectionListener, SheetSelection.SelectionListener printAreaSelectionListener) {
        workbook = sheet;
        mWorkBook = sheet;
        defaultSheet = sheet != null ? sheet.getActiveIndex() : 0;
        this.rangeSelection = rangeSelection;
        this.printAreaSelection = printAreaSelection;
        canSave = sheet != null;
        if (canSave) {
            printSettings.selectedSheet = sheet.getActiveIndex();
            printController.apply(currentPrintTarget(), printSettings, false);
        }
        savedSettings.copyFrom(printSettings);
    }

    public void initialize(SheetRef sheet, SheetSelection rangeSelection, SheetSelection printAreaSelection,
            SheetSelection.SelectionListener rangeSelectionListener, SheetSelection.SelectionListener printAreaSelectionListener) {
        bindSheets(sheet, rangeSelection, printAreaSelection, rangeSelectionListener, printAreaSelectionListener);
        printSettings.sheetIndex = defaultSheet;
    }

    protected SheetEditor getCurrentSheet() { return workbook.getActiveSheet(); }

    protected SheetEditor getDefaultSheet() { return workbook.getSheet(defaultSheet); }

    protected void setPrintButton(android.widget.Button button) { styleButton(button); }

    protected static boolean isValidNumber(String s) { return isValidCopys(s); }

    /** The active sheet of the bound workbook. */
    protected SheetEditor activeSheet() { return workbook.getActiveSheet(); }

    /** The sheet whose page setup the settings show: the picked one in worksheet scope, else the active one. */
    protected Worksheet currentPrintTarget() {
        int i = printSettings.printScope == 1 ? printSettings.selectedSheet : workbook.getActiveIndex();
        if (i < 0 || i >= workbook.getSheetCount()) i = workbook.getActiveIndex();
        return workbook.getBook().getSheet(i);
    }

    protected void styleButton(TextView button) {
        button.setClickable(true);
        button.setFocusable(true);
    }

    /** Copies are a whole number from 1 to 32767; longer digit strings are refused before parsing. */
    protected static boolean isValidCopys(String s) {
        if (s == null || s.length() == 0 || s.length() > 5) return false;
        for (int i = 0; i < s.length(); i++) if (!Character.isDigit(s.charAt(i))) return false;
        int n = Integer.parseInt(s);
        return n >= 1 && n <= 32767;
    }

    /** Reads a sheet's page setup into the settings, keeping what to print when asked. */
    public static final class PrintController {
        public void apply(Worksheet target, PrintSettings settings, boolean keepRange) {
            if (target == null) return;
            int copies = settings.copies;
            settings.load(target, null, keepRange);
            if (keepRange) settings.copies = copies;
        }

        public void update(SheetEditor sheet, PrintSettings settings, boolean keepRange) {
            apply(sheet.getBook().getSheet(sheet.getIndex()), settings, keepRange);
        }
    }
}
