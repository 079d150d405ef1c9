/*
 * Five vertical alignment values, each rendered by toString as its tag; no tag lookup is provided.
 */
package unnamed;

public enum VerticalAlignment {
  B("b"),
  CTR("ctr"),
  DIST("dist"),
  JUST("just"),
  T("t");
  
  private String tag;
  
  VerticalAlignment(String tag) {
    this.tag = tag;
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
