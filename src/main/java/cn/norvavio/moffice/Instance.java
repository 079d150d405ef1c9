// GEN
package cn.norvavio.moffice;

public class Instance {
  public cn.norvavio.moffice.Buttons buttons;
  public cn.norvavio.moffice.spreadsheet.view.GridView gridView;
  public Object addAllTabs() { return null; }
  public Object addRecentFile(String a0) { return null; }
  public Object clear() { return null; }
  public Object deleteColumns() { return null; }
  public Object deleteRows() { return null; }
  public Object deleteShiftLeft() { return null; }
  public Object deleteShiftUp() { return null; }
  public Object getBackgroundDrawable() { return null; }
  public cn.norvavio.moffice.Books getBooks() { return null; }
  public cn.norvavio.moffice.Collections getCollections() { return null; }
  public Object getLogDirectory() { return null; }
  public String getUserName() { return null; }
  public boolean hasPurchased(String a0) { return false; }
  public Object insertColumns() { return null; }
  public Object insertRows() { return null; }
  public Object insertShiftDown() { return null; }
  public Object insertShiftRight() { return null; }
  public void isMarked(String a0, Object a1) { }
  public boolean isPurchased(String a0) { return false; }
  public boolean isReadOnlyVersion() { return false; }
  public boolean isToolbarShown() { return false; }
  public Object markOpened(String a0) { return null; }
  public boolean needsPurchase() { return false; }
  public Object onClick(Object a0) { return null; }
  public Object refresh() { return null; }
  public void selectTab(int a0) { }
  public Object setBlocked(boolean a0) { return null; }
  public Object setToolbarVisible(boolean a0) { return null; }
  public Object setUserName(String a0) { return null; }
  public Object showPayPrompt(android.app.Activity a0, unnamed.PasswordSetting.Callback a1) { return null; }
  public Object showPurchase(cn.norvavio.moffice.spreadsheet.Spreadsheet a0, unnamed.EventHub.Listener a1) { return null; }
  public Object trackEvent(String a0) { return null; }
}
