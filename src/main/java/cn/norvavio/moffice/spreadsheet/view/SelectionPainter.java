// GEN
package cn.norvavio.moffice.spreadsheet.view;

public class SelectionPainter {
  public void applyBorderStyle(android.graphics.Paint a0) { }
  public void applyFillStyle(android.graphics.Paint a0) { }
  public void applyHeaderStyle(android.graphics.Paint a0, boolean a1) { }
  public void applyOutlineStyle(android.graphics.Paint a0) { }
  public void applyResizeLineStyle(android.graphics.Paint a0) { }
}
