// GEN
package unnamed;

public class EditorOverlay {
  public EditorOverlay(cn.norvavio.moffice.spreadsheet.view.GridSurfaceView a0) {}
  public EditorOverlay() {}
  public void moveTo(int a0, int a1) { }
  public void reset() { }
}
