/*
 * Pairs each apply scope with its text tag; fromTag returns null for an unmatched or null tag, and
 * toString gives the tag.
 */
package unnamed;

public enum ApplyScope {
  ALL("all"), FIRST("first"), LAST("last");
  
  private String tag;
  
  ApplyScope(String tag) {
    this.tag = tag;
  }
  
  public static ApplyScope fromTag(String tag) {
    return ALL.tag.equals(tag) ? ALL : (FIRST.tag.equals(tag) ? FIRST : (LAST.tag.equals(tag) ? LAST : null));
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
