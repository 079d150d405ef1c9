// GEN
package unnamed;

public class LoadThread {
  public LoadThread(unnamed.WorkbookController a0, String a1, cn.norvavio.moffice.spreadsheet.SheetLoadHandler a2) {}
  public LoadThread() {}
  public boolean isAlive() { return false; }
  public void onDestroy() { }
  public void start() { }
}
