/*
 * Pairs horizontal and vertical orientation with their tags; fromTag returns null for any other or
 * null tag.
 */
package unnamed;

public enum Orientation {
  HORZ("horz"), VERT("vert");
  
  private String tag;
  
  Orientation(String tag) {
    this.tag = tag;
  }
  
  public static final Orientation fromTag(String tag) {
    return HORZ.tag.equals(tag) ? HORZ : (VERT.tag.equals(tag) ? VERT : null);
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
