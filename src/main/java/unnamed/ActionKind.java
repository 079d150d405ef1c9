/*
 * Maps each of three action kinds to its text tag; fromTag returns the matching constant, or null
 * for unknown or null tags.
 */
package unnamed;

public enum ActionKind {
  /**
   * toString returns these tags, so fromTag(kind.toString()) gives back the same constant.
   */
  EVT("evt"), CALL("call"), VERB("verb");
  
  private String tag;
  
  ActionKind(String tag) {
    this.tag = tag;
  }
  
  public static ActionKind fromTag(String tag) {
    return EVT.tag.equals(tag) ? EVT : (CALL.tag.equals(tag) ? CALL : (VERB.tag.equals(tag) ? VERB : null));
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
