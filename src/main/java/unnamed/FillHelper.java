// GEN
package unnamed;

public class FillHelper {
  public static void fill(unnamed.Worksheet a0, unnamed.Fill.Direction a1) { }
}
