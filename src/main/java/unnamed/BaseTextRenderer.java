// GEN
package unnamed;

public class BaseTextRenderer {
  public unnamed.TextOrigin textOrigin;
  public android.graphics.Paint textPaint;
  public void drawCell(android.widget.GridLayout a0, unnamed.CellRenderData a1, android.graphics.Rect a2, boolean a3) { }
  public void drawText(android.graphics.Canvas a0, android.graphics.Rect a1, unnamed.CellRenderData a2) { }
  protected float getHorizontalOffset(unnamed.CellAlignment a0, android.graphics.Paint a1, float a2, float a3) { return 0; }
  protected float getVerticalOffset(unnamed.CellAlignment a0, android.graphics.Paint a1, float a2, float a3) { return 0; }
  public void positionText(unnamed.SelectionController.Alignment a0, android.graphics.Rect a1, Object a2, float a3, int a4) { }
}
