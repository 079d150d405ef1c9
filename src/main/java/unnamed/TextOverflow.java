/*
 * Pairs the overflow and clip behaviours with their tags; fromTag returns null for any other or
 * null value.
 */
package unnamed;

public enum TextOverflow {
  overflow("overflow"), clip("clip");
  
  private String tag;
  
  TextOverflow(String tag) {
    this.tag = tag;
  }
  
  public static TextOverflow fromTag(String value) {
    return overflow.tag.equals(value) ? overflow : (clip.tag.equals(value) ? clip : null);
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
