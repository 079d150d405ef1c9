// GEN
package unnamed;

public class SheetInputConnection {
  public SheetInputConnection(cn.norvavio.moffice.spreadsheet.view.GridSurfaceView a0, boolean a1) {}
  public SheetInputConnection() {}
}
