// GEN
package unnamed;

public class TextPaintHelper {
  public static android.graphics.Paint.FontMetricsInt sharedFontMetrics;
  public static void applyFont(unnamed.FontRun a0, android.text.TextPaint a1) { }
  public static void applyFont(Object a0, Object a1) { }
  public static void measure(Object a0, unnamed.Metrics a1, unnamed.FontRun a2, unnamed.Runs a3) { }
}
