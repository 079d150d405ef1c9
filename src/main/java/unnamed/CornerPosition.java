/*
 * Maps four corner codes to constants; fromTag returns null for unmatched or null input, and
 * toString gives the code back.
 */
package unnamed;

public enum CornerPosition {
  LU("lu"), RU("ru"), LD("ld"), RD("rd");
  
  private String tag;
  
  CornerPosition(String tag) {
    this.tag = tag;
  }
  
  public static final CornerPosition fromTag(String tag) {
    return LU.tag.equals(tag) ? LU : (RU.tag.equals(tag) ? RU : (LD.tag.equals(tag) ? LD : (RD.tag.equals(tag) ? RD : null)));
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
