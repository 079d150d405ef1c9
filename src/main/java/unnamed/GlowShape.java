/*
 * Pairs two glow shapes with their tags, which toString returns.
 */
package unnamed;

public enum GlowShape {
  NONE("none"), SQUARE("square");
  
  private String tag;
  
  GlowShape(String tag) {
    this.tag = tag;
  }
  
  /**
   * Anything but "square", including null, maps to NONE.
   */
  public static GlowShape fromTag(String value) {
    return SQUARE.toString().equals(value) ? SQUARE : NONE;
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
