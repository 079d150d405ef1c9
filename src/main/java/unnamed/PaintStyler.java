// GEN
package unnamed;

public class PaintStyler {
  public static void apply(Object a0, android.graphics.Paint a1) { }
}
