package cn.norvavio.moffice.spreadsheet.ui.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.norvavio.moffice.common.beans.print.StorageListAdapter;
import cn.norvavio.moffice.common.beans.wheelview.WheelItem;
import cn.norvavio.moffice.common.beans.wheelview.WheelView;

import unnamed.PrintHelper;
import unnamed.PrintSession;
import unnamed.PrintSettings;
import unnamed.Workbook;
import unnamed.Worksheet;

/**
 * Base of the four spreadsheet print tabs. It holds the workbook, the working print settings and
 * their snapshot (settings / initialSettings, also reachable as printSettings / originalSettings)
 * and the range settings; save keeps the working copy as the new snapshot, restore copies the
 * snapshot back. All tabs share one PrintHelper (page layout) and one PrintSession (rendering).
 */
public class PrintPanelBase extends ActionHelper {
  public static PrintHelper printHelper = new PrintHelper();
  public static PrintSession printSession = new PrintSession();

  public final View rootView;
  public final Context mContext;
  public Workbook workbook;
  public Workbook book;
  public PrintSettings settings;
  public PrintSettings initialSettings;
  public PrintSettings printSettings;
  public PrintSettings originalSettings;
  public PrintSettings.PrintListener rangeSettings;
  public PrintSettings.PrintListener rangeSnapshot;
  public View.OnClickListener confirmClickListener;
  /** The print button: the printout goes to the system's print service as PDF pages (PrintHelper type 2). */
  public View.OnClickListener printClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      final String name = new java.io.File(String.valueOf(cn.norvavio.moffice.spreadsheet.GlobalState.packageName)).getName();
      android.print.PrintManager pm = (android.print.PrintManager) mContext.getSystemService(Context.PRINT_SERVICE);
      if (pm == null) return;
      pm.print(name, new android.print.PrintDocumentAdapter() {
        @Override
        public void onLayout(android.print.PrintAttributes oldAttributes, android.print.PrintAttributes newAttributes,
            android.os.CancellationSignal cancel, LayoutResultCallback callback, android.os.Bundle extras) {
          callback.onLayoutFinished(new android.print.PrintDocumentInfo.Builder(name)
              .setContentType(android.print.PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
        }

        @Override
        public void onWrite(android.print.PageRange[] pages, android.os.ParcelFileDescriptor destination,
            android.os.CancellationSignal cancel, WriteResultCallback callback) {
          java.io.File pdf = null;
          try {
            pdf = java.io.File.createTempFile("print", ".pdf", mContext.getCacheDir());
            if (printHelper.getPrinterProfile(pdf.getPath(), workbook, settings, (short) 2) != 2) throw new java.io.IOException("not printed");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(destination.getFileDescriptor())) {
              java.nio.file.Files.copy(pdf.toPath(), out);
            }
            callback.onWriteFinished(new android.print.PageRange[] { android.print.PageRange.ALL_PAGES });
          } catch (java.io.IOException e) {
            callback.onWriteFailed(e.getMessage());
          } finally {
            if (pdf != null) pdf.delete();
          }
        }
      }, null);
    }
  };
  public WheelView<WheelItem> leftWheel;
  public WheelView<WheelItem> rightWheel;
  public WheelView<WheelItem> wheelView;
  public WheelView.OnChangeListener leftWheelListener;
  public WheelView.OnChangeListener rightWheelListener;
  public WheelView.OnChangeListener wheelListener;
  public View wheelPanel;
  public View extraView;
  private View rangePanel;
  public PopupWindow.OnDismissListener popupCallback;
  public final PageSetupHelper pageSetupHelper = new PageSetupHelper();
  private boolean changed;
  private PopupWindow popup;

  /** Keeps the page's root and lets the page find and wire its views in it. */
  public PrintPanelBase(View rootView) {
    this.rootView = rootView;
    this.mContext = rootView.getContext();
    buildPickers();
    initViews(rootView);
    bindViews(rootView);
  }

  /** The popup pickers: one wheel with a spare row under it, and a pair of wheels for page ranges. */
  private void buildPickers() {
    wheelView = new WheelView<WheelItem>(mContext);
    extraView = new android.widget.LinearLayout(mContext);
    android.widget.LinearLayout single = new android.widget.LinearLayout(mContext);
    single.setOrientation(android.widget.LinearLayout.VERTICAL);
    single.addView(wheelView);
    single.addView(extraView);
    wheelPanel = single;
    leftWheel = new WheelView<WheelItem>(mContext);
    rightWheel = new WheelView<WheelItem>(mContext);
    android.widget.LinearLayout pair = new android.widget.LinearLayout(mContext);
    pair.addView(leftWheel);
    pair.addView(rightWheel);
    rangePanel = pair;
  }

  /** Pages look up their widgets here (the page setup panel also loads its paper sizes). */
  protected void initViews(View rootView) { }

  /** Pages that wire their listeners under this name (the print range page) do it here. */
  protected void bindViews(View rootView) { }

  public void init(Workbook workbook, PrintSettings settings, PrintSettings snapshot,
      PrintSettings.PrintListener range, PrintSettings.PrintListener rangeSnapshot) {
    this.workbook = workbook;
    this.book = workbook;
    this.settings = settings;
    this.printSettings = settings;
    this.initialSettings = snapshot;
    this.originalSettings = snapshot;
    this.rangeSettings = range;
    this.rangeSnapshot = rangeSnapshot;
    this.changed = false;
  }

  @Override
  public void setPrintData(Workbook workbook, PrintSettings settings, PrintSettings snapshot,
      PrintSettings.PrintListener range, PrintSettings.PrintListener rangeSnapshot) {
    init(workbook, settings, snapshot, range, rangeSnapshot);
  }

  public Worksheet getActiveSheet() {
    return workbook == null ? null : workbook.getSheet(workbook.getActiveSheetIndex());
  }

  public Worksheet activeSheet() { return getActiveSheet(); }

  /** The sheet the range settings point at, the active one when they name none. */
  public Worksheet selectedSheet() {
    if (workbook == null) return null;
    int i = settings != null ? settings.sheetIndex : -1;
    if (i < 0 || i >= workbook.getSheetCount()) i = workbook.getActiveSheetIndex();
    return workbook.getSheet(i);
  }

  public void save() {
    if (initialSettings != null && settings != null) initialSettings.copyFrom(settings);
    if (rangeSnapshot != null && rangeSettings != null) rangeSnapshot.copyFrom(rangeSettings);
    changed = false;
  }

  public void restore() {
    if (initialSettings != null && settings != null) settings.copyFrom(initialSettings);
    if (rangeSnapshot != null && rangeSettings != null) rangeSettings.copyFrom(rangeSnapshot);
    changed = false;
  }

  @Override
  public void onSelected() { onShow(); }

  public void onShow() { }

  @Override
  public void destroy() {
    super.destroy();
    workbook = null;
    book = null;
    if (popup != null) popup.dismiss();
  }

  public void markDirty(boolean dirty) {
    changed = dirty;
    if (dirty && changeListener != null) changeListener.onPrintSettingChanged();
  }

  public void setChanged(boolean changed) { this.changed = changed; }

  public boolean isChanged() { return changed; }

  /** True while a print to file runs (printHelper). */
  public boolean isBusy() { return printHelper.isPrinting(); }

  /** The locale whose standard header and footer texts the setup offers. */
  public unnamed.LocaleCode getMode() { return unnamed.WorkbookController.localeCode; }

  /** Ends the print to file that runs (printHelper): 1, cancelled by the user, stops it unwritten. */
  public void closeWithResult(short result) {
    if (result == 1) printHelper.cancel();
  }

  public boolean isNumeric(String text) {
    if (text == null || text.length() == 0) return false;
    for (int i = 0; i < text.length(); i++) if (!Character.isDigit(text.charAt(i))) return false;
    return true;
  }

  public boolean validate() { return true; }

  public void showMessage(int resId) { Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show(); }

  public int getPageCount() { return printSession.getTotalPages(); }

  public Bitmap getPageBitmap(int index) { return printSession.renderPage(book, index); }

  public Bitmap nextPage() { return null; }

  public Bitmap prevPage() { return null; }

  public void setSinglePageMode(boolean single) { }

  /** Shows content in a popup anchored under the button. */
  public void showPopup(Button anchor, View content, PopupWindow.OnDismissListener onDismiss) {
    showPickerPopup(anchor, content, onDismiss);
  }

  public void showPickerPopup(TextView anchor, Object content, PopupWindow.OnDismissListener onDismiss) {
    // Anything but a view (the range page passes its dismiss callback) shows the pair of wheels.
    View v = content instanceof View ? (View) content : rangePanel;
    if (v.getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) v.getParent()).removeView(v);
    popup = new PopupWindow(v, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
    popup.setOnDismissListener(onDismiss);
    popup.showAsDropDown(anchor);
  }
}
