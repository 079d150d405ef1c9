// GEN
package unnamed;

public class PrintTextUtil {
  public static String getStandard(Object a0) { return null; }
  public static Object toDisplayName(Object a0) { return null; }
}
