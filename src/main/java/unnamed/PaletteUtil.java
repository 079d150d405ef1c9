// GEN
package unnamed;

public class PaletteUtil {
  public static boolean isPaletteIndex(int a0) { return false; }
}
