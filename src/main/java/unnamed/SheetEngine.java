// GEN
package unnamed;

public class SheetEngine {
  public Object close;
  public unnamed.Workbook getWorkbook;
  public cn.norvavio.moffice.spreadsheet.view.SheetModel model;
  public Object paint;
  public unnamed.SheetPainter painter;
  public unnamed.SelectionLayer selectionLayer;
  public unnamed.Viewport viewport;
  public SheetEngine(cn.norvavio.moffice.spreadsheet.view.GridSurfaceView a0) {}
  public SheetEngine() {}
  public void bind(unnamed.CellCursor a0, cn.norvavio.moffice.spreadsheet.view.ZoomController a1) { }
  public android.graphics.Bitmap captureBitmap() { return null; }
  public Object close() { return null; }
  public void destroy() { }
  public void draw(android.graphics.Canvas a0) { }
  public void drawFull(android.graphics.Canvas a0) { }
  public unnamed.Workbook getWorkbook(int a0) { return null; }
  public android.graphics.Bitmap renderBitmap(int a0, int a1) { return null; }
  public void reset() { }
}
