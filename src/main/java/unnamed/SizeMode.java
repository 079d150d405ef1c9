package unnamed;

public enum SizeMode {
  RELATIVE("relative"), FIXED("fixed");
  
  private String tag;
  
  SizeMode(String tag) {
    this.tag = tag;
  }
  
  public final String getTag() {
    return this.tag;
  }
  
  /**
   * Returns null for any tag other than the two listed, including a null argument.
   */
  public static SizeMode fromTag(String value) {
    return RELATIVE.tag.equals(value) ? RELATIVE : (FIXED.tag.equals(value) ? FIXED : null);
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
