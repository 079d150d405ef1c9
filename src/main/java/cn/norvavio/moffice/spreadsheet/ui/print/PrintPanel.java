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

  public void save() { dirty = false; }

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

  public void onShow() { }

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
