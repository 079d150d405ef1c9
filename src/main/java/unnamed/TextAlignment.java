/*
 * Seven paragraph alignment values, each rendered by toString as its text tag; there is no tag
 * lookup here.
 */
package unnamed;

public enum TextAlignment {
  L("l"),
  CTR("ctr"),
  R("r"),
  DIST("dist"),
  JUST("just"),
  JUST_LOW("just_low"),
  THAI_DIST("thai_dist");
  
  private String tag;
  
  TextAlignment(String tag) {
    this.tag = tag;
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
