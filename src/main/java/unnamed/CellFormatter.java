// GEN
package unnamed;

public class CellFormatter {
  public static void apply(Object a0, unnamed.Worksheet a1, Object a2, int a3) { }
}
