// GEN
package unnamed;

public class KeyHandler {
  public boolean handleKeyDown(int a0, android.view.KeyEvent a1, cn.norvavio.moffice.spreadsheet.view.GridSurfaceView a2) { return false; }
  public void handleKeyUp(int a0) { }
}
