// GEN
package unnamed;

public class SpanState {
  public static Object colorIndex;
  public static void init(android.app.Activity a0) { }
}
