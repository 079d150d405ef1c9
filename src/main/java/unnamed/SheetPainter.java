// GEN
package unnamed;

public class SheetPainter {
  public static class Layer {
  }
}
