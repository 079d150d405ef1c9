// GEN
package unnamed;

public class Metrics {
  public Object toPixels(float a0) { return null; }
}
