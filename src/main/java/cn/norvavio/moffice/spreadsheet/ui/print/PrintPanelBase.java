// GEN
package cn.norvavio.moffice.spreadsheet.ui.print;

public class PrintPanelBase {
  public Object book;
  public android.view.View.OnClickListener confirmClickListener;
  public cn.norvavio.moffice.spreadsheet.ui.print.ExtraView extraView;
  public unnamed.PrintSettings.PrintListener initialSettings;
  public cn.norvavio.moffice.spreadsheet.ui.print.LeftWheel leftWheel;
  public Object leftWheelListener;
  public Object mContext;
  public cn.norvavio.moffice.spreadsheet.ui.print.OriginalSettings originalSettings;
  public cn.norvavio.moffice.spreadsheet.ui.print.PageSetupHelper pageSetupHelper;
  public Object popupCallback;
  public android.view.View.OnClickListener printClickListener;
  public static cn.norvavio.moffice.spreadsheet.ui.print.PrintHelper printHelper;
  public cn.norvavio.moffice.spreadsheet.ui.print.PrintSession printSession;
  public unnamed.PrintSettings printSettings;
  public cn.norvavio.moffice.spreadsheet.ui.print.RangeSettings rangeSettings;
  public cn.norvavio.moffice.spreadsheet.ui.print.RightWheel rightWheel;
  public Object rightWheelListener;
  public unnamed.PrintSettings settings;
  public Object wheelListener;
  public Object wheelPanel;
  public cn.norvavio.moffice.common.beans.wheelview.WheelView wheelView;
  public unnamed.Workbook workbook;
  public PrintPanelBase(android.view.View a0) {}
  public PrintPanelBase() {}
  public cn.norvavio.moffice.spreadsheet.ui.print.ActiveSheet activeSheet() { return null; }
  public void closeWithResult(short a0) { }
  public unnamed.Worksheet getActiveSheet() { return null; }
  public cn.norvavio.moffice.spreadsheet.ui.print.Mode getMode() { return null; }
  public android.graphics.Bitmap getPageBitmap(int a0) { return null; }
  public int getPageCount() { return 0; }
  public void init(unnamed.Workbook a0, unnamed.PrintSettings a1, unnamed.PrintSettings a2, unnamed.PrintSettings.PrintListener a3, unnamed.PrintSettings.PrintListener a4) { }
  public boolean isBusy() { return false; }
  public boolean isChanged() { return false; }
  public boolean isNumeric(String a0) { return false; }
  public void markDirty(boolean a0) { }
  public android.graphics.Bitmap nextPage() { return null; }
  public void onShow() { }
  public android.graphics.Bitmap prevPage() { return null; }
  public void restore() { }
  public void save() { }
  public cn.norvavio.moffice.spreadsheet.ui.print.SelectedSheet selectedSheet() { return null; }
  public void setChanged(boolean a0) { }
  public void setSinglePageMode(boolean a0) { }
  public void showMessage(int a0) { }
  public void showPickerPopup(android.widget.TextView a0, Object a1, android.widget.PopupWindow.OnDismissListener a2) { }
  public void showPopup(android.widget.Button a0, Object a1, Object a2) { }
  public boolean validate() { return false; }
}
