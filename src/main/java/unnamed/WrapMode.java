/*
 * Pairs four wrap modes with their tags; note that INSIDE uses the tag "in", and fromTag returns
 * null for unmatched or null input.
 */
package unnamed;

public enum WrapMode {
  CROSS("cross"), INSIDE("in"), NONE("none"), OUT("out");
  
  private String tag;
  
  WrapMode(String tag) {
    this.tag = tag;
  }
  
  public static WrapMode fromTag(String tag) {
    return CROSS.tag.equals(tag) ? CROSS : (INSIDE.tag.equals(tag) ? INSIDE : (NONE.tag.equals(tag) ? NONE : (OUT.tag.equals(tag) ? OUT : null)));
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
