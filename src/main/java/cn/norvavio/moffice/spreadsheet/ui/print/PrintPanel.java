package cn.norvavio.moffice.spreadsheet.ui.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.norvavio.moffice.common.beans.wheelview.WheelItem;
import cn.norvavio.moffice.common.beans.wheelview.WheelView;

import unnamed.PrintController;
import unnamed.PrintSession;
import unnamed.SeriesContext;
import unnamed.PrintSettings;
import unnamed.Workbook;
import unnamed.Worksheet;

/**
 * Base of 002's print pages (PrintPreviewPanel): the workbook (document), the print settings
 * (printParams), the action button's listener, and the print session it shares with 004's print
 * pages (previewHelper), which lays out and renders the pages.
 */
public class PrintPanel {
  static final Session previewHelper = new Session();

  protected final Context mContext;
  protected final View rootView;
  protected Workbook document;
  protected PrintSettings printParams = new PrintSettings();
  protected View.OnClickListener actionListener;

  /** The page setup's picker: one wheel in a box shown in a popup under the button it edits. */
  protected WheelView<WheelItem> wheelView;
  protected View wheelPopup, wheelContainer;
  protected WheelView.WheelChangeListener wheelChangeListener;
  private PopupWindow popup;
  private boolean dirty;

  public PrintPanel(View host) {
    rootView = host;
    mContext = host.getContext();
    wheelView = new WheelView<WheelItem>(mContext);
    LinearLayout box = new LinearLayout(mContext);
    box.addView(wheelView, new LinearLayout.LayoutParams(240, 320));
    wheelPopup = wheelContainer = box;
    startWheel = startWheelView = new WheelView<WheelItem>(mContext);
    endWheel = endWheelView = new WheelView<WheelItem>(mContext);
    bindViews(host);
  }

  protected void bindViews(View root) { }

  /** Binds the workbook, the settings to print with and what the page's action button does. */
  public void setPrintData(Workbook document, PrintSettings printParams, View.OnClickListener actionListener) {
    this.document = document;
    this.printParams = printParams;
    this.actionListener = actionListener;
  }

  /** The print ranges being edited and the copy restore goes back to (002's range page). */
  protected PrintController printController, backupController;

  public void init(Workbook document, PrintController controller, PrintController backupController,
      PrintController.PrintControllerListener listener, PrintController.PrintControllerListener backupListener) {
    this.document = document;
    this.printController = controller;
    this.backupController = backupController;
  }

  /** The same under the names 002's pad pages give them (bind): the controller, its restore copy, the workbook. */
  protected PrintController controller, defaults;
  protected Workbook sheets;

  public void bind(Workbook document, PrintController controller, PrintController defaults,
      PrintController.PrintControllerListener listener, PrintController.PrintControllerListener backupListener) {
    init(document, controller, defaults, listener, backupListener);
    this.controller = controller;
    this.defaults = defaults;
    sheets = document;
  }

  /**
   * The print range pages' names (initData, loadSheets): the workbook, the working settings (the
   * panel's printParams) with the copy restore goes back to, the page layout they print and count
   * pages with (shared with 004's print tabs), the reload of settings from a sheet, two wheels.
   */
  protected static final unnamed.PrintHelper printer = PrintPanelBase.printHelper;
  protected final PageSetupHelper previewer = new PageSetupHelper();
  protected Workbook workbook, book;
  protected PrintSettings printSettings, savedSettings;
  protected WheelView<WheelItem> startWheel, endWheel, startWheelView, endWheelView;
  protected WheelView.WheelChangeListener startWheelListener, endWheelListener;
  /** The save and page setup buttons do what the page's action listener does. */
  protected final View.OnClickListener saveClickListener = new View.OnClickListener() {
    public void onClick(View v) { if (actionListener != null) actionListener.onClick(v); }
  };
  protected final View.OnClickListener pageSetupListener = saveClickListener;

  public void initData(Workbook document, PrintController controller, PrintController backupController,
      PrintController.PrintControllerListener listener, PrintController.PrintControllerListener backupListener) {
    init(document, controller, backupController, listener, backupListener);
    workbook = book = document;
    printSettings = printParams;
    savedSettings = new PrintSettings();
    savedSettings.copyFrom(printSettings);
  }

  public void loadSheets(Workbook document, PrintController controller, PrintController backupController,
      PrintController.PrintControllerListener listener, PrintController.PrintControllerListener backupListener) {
    initData(document, controller, backupController, listener, backupListener);
  }

  protected void setModified(boolean dirty) { setDirty(dirty); }

  protected void notifyDataChanged(boolean isNotSave) { setDirty(true); }

  public void onPanelHidden(int animType) { }

  public void onActivate() { }

  public void onSheetChanged(int sheetIndex) { }

  public Worksheet getActiveSheet() { return workbook.getActiveSheet(); }

  /** The sheet the settings name, the active one when the index is out of range. */
  public Worksheet getSelectedSheet() {
    int i = printSettings.sheetIndex;
    return i >= 0 && i < workbook.getSheetCount() ? workbook.getSheet(i) : getActiveSheet();
  }

  public Worksheet getPrintSheet() { return getSelectedSheet(); }

  public boolean isNumber(String text) {
    if (text == null || text.length() == 0) return false;
    for (int i = 0; i < text.length(); i++) if (!Character.isDigit(text.charAt(i))) return false;
    return true;
  }

  /** True while a print to file runs; the export button then cancels it (export((short) 1)). */
  public boolean shouldExportDirectly() { return printer.isPrinting(); }

  public boolean isDirectPrint() { return printer.isPrinting(); }

  public void export(short result) {
    if (result == 1) printer.cancel();
  }

  public void doPrint(short result) { export(result); }

  /** The open workbook's active sheet: its selection and print ranges. */
  protected SeriesContext getSeriesContext() {
    return new SeriesContext() {
      private final java.util.List<Double> numbers = new java.util.ArrayList<Double>();

      public Factory getFactory() {
        return new Factory() {
          public int toCellId(double number) {
            numbers.add(number);
            return numbers.size() - 1;
          }
        };
      }
    };
  }

  public int getPageCount() { return previewHelper.getPageCount(); }

  public Bitmap nextPage() { return null; }

  public Bitmap getPageBitmap(int index) { return previewHelper.renderPage(document, index); }

  public void save() {
    if (savedSettings != null) savedSettings.copyFrom(printSettings);
    dirty = false;
  }

  public void restore() { dirty = false; }

  public void setDirty(boolean dirty) { this.dirty = dirty; }

  public boolean isDirty() { return dirty; }

  public void onPageChanged(int id) { }

  /** The locale whose standard header and footer texts the page setup offers. */
  public unnamed.LocaleCode getPrintScope() { return unnamed.WorkbookController.localeCode; }

  /** Shows content (the wheel box) in a popup under the anchor. */
  protected void showPopup(View anchor, View content, PopupWindow.OnDismissListener onDismiss) {
    content.setVisibility(View.VISIBLE);
    if (content.getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) content.getParent()).removeView(content);
    if (popup != null) popup.dismiss();
    popup = new PopupWindow(content, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popup.setOnDismissListener(onDismiss);
    popup.showAsDropDown(anchor);
  }

  public void onShow() { cn.norvavio.moffice.spreadsheet.SpreadsheetPanels.rootView = rootView.getRootView(); }

  /** The print session under the names 002's pages give it: pages [getFirstPage, getEndPage). */
  static final class Session extends PrintSession {
    void prepare(String path, Workbook book, PrintSettings settings, short type) {
      openPrintSession(path, book, settings, type);
    }

    int getFirstPage() { return getStartIndex(); }

    int getEndPage() { return getEndIndex(); }

    int getPageCount() { return getTotalPages(); }
  }
}
