/*
 * Pairs each advance mode with its text tag, which toString returns; fromTag gives null when no
 * tag matches, including null.
 */
package unnamed;

public enum AdvanceMode {
  NONE("none"), SKIPTIMED("skipTimed");
  
  private String tag;
  
  AdvanceMode(String tag) {
    this.tag = tag;
  }
  
  public static AdvanceMode fromTag(String tag) {
    return NONE.tag.equals(tag) ? NONE : (SKIPTIMED.tag.equals(tag) ? SKIPTIMED : null);
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
