/*
 * Maps the four side codes and four corner codes to constants, with toString giving the code.
 */
package unnamed;

public enum EdgePosition {
  L("l"), U("u"), R("r"), D("d"), LU("lu"), RU("ru"), LD("ld"), RD("rd");
  
  private String tag;
  
  EdgePosition(String tag) {
    this.tag = tag;
  }
  
  /**
   * Tests each tag in declaration order; unmatched or null input falls through every test to null.
   */
  public static final EdgePosition fromTag(String tag) {
    return L.tag.equals(tag) ? L : (U.tag.equals(tag) ? U : (R.tag.equals(tag) ? R : 
        (D.tag.equals(tag) ? D : (LU.tag.equals(tag) ? LU : (RU.tag.equals(tag) ? RU : 
        (LD.tag.equals(tag) ? LD : (RD.tag.equals(tag) ? RD : null)))))));
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
