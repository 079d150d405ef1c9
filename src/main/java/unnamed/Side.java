package unnamed;

public enum Side {
  L("l"), U("u"), R("r"), D("d");
  
  private String tag;
  
  Side(String tag) {
    this.tag = tag;
  }
  
  /**
   * Same side tags as EdgePosition without the corners. Unknown input returns null.
   */
  public static final Side fromTag(String tag) {
    return L.tag.equals(tag) ? L : (U.tag.equals(tag) ? U : (R.tag.equals(tag) ? R : (D.tag.equals(tag) ? D : null)));
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
