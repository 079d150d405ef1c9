// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class ZoomPreview {
  public Object bitmap;
  public Object scale;
  public static boolean showing;
  public ZoomPreview(cn.norvavio.moffice.spreadsheet.view.SheetModel a0) {}
  public ZoomPreview() {}
  public void destroy() { }
  public void draw(android.graphics.Canvas a0, Object a1) { }
  public void prepare() { }
}
