// GEN
package unnamed;

public class ChartRenderer {
  public void draw(android.graphics.Canvas a0, android.graphics.Paint a1, unnamed.ChartData a2, int a3, int a4, int a5, int a6) { }
}
