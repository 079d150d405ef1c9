/*
 * Pairs four label positions with their tags, which toString returns.
 */
package unnamed;

public enum LabelPosition {
  HIGH("high"), LOW("low"), NEXTTO("nextTo"), NONE("none");
  
  private String tag;
  
  LabelPosition(String tag) {
    this.tag = tag;
  }
  
  /**
   * "none" matches the NONE constant, while an unmatched or null tag gives null, not NONE.
   */
  public static LabelPosition fromTag(String tag) {
    return HIGH.tag.equals(tag) ? HIGH : (LOW.tag.equals(tag) ? LOW : (NEXTTO.tag.equals(tag) ? NEXTTO : (NONE.tag.equals(tag) ? NONE : null)));
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
