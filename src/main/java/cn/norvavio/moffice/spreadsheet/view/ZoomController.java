// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class ZoomController {
  public ZoomController(android.content.Context a0) {}
  public ZoomController() {}
  public int getScale() { return 0; }
  public void setZoom(int a0) { }
}
