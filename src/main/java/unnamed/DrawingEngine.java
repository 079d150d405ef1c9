// GEN
package unnamed;

public class DrawingEngine {
  public void destroy() { }
  public void draw(android.graphics.Canvas a0) { }
  public int getZoom() { return 0; }
  public void setGridSheetLayoutInfo(cn.norvavio.moffice.spreadsheet.view.GridSheetLayoutInfo a0) { }
  public void setSheet(unnamed.Sheet a0) { }
}
