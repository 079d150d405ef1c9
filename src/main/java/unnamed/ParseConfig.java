// GEN
package unnamed;

public class ParseConfig {
  public static Object from(Object a0) { return null; }
}
