/*
 * Pairs the two directions with their tags; fromTag returns null for any other or null tag.
 */
package unnamed;

public enum Direction {
  OUT("out"), IN("in");
  
  private String tag;
  
  Direction(String tag) {
    this.tag = tag;
  }
  
  public static final Direction fromTag(String tag) {
    return OUT.tag.equals(tag) ? OUT : (IN.tag.equals(tag) ? IN : null);
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
