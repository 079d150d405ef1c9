// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class BaseCellPainter {
  public android.graphics.Paint cellPaint;
  public Object densityUtil;
  public BaseCellPainter(cn.norvavio.moffice.spreadsheet.view.DensityUtil a0) {}
  public BaseCellPainter() {}
  public void bindSheet(cn.norvavio.moffice.spreadsheet.view.SheetModel a0, cn.norvavio.moffice.spreadsheet.view.DensityUtil a1) { }
  public int getUnitSize() { return 0; }
  protected void paintCell(android.graphics.Paint a0) { }
}
