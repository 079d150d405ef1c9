/*
 * Pairs each animation class with its text tag, which toString returns, and maps tags back to
 * constants.
 */
package unnamed;

public enum AnimationClass {
  EMPH("emph"),
  ENTR("entr"),
  EXIT("exit"),
  MEDIACALL("mediacall"),
  PATH("path"),
  VERB("verb"),
  UNKNOW("unknow");
  
  private String tag;
  
  AnimationClass(String tag) {
    this.tag = tag;
  }
  
  /**
   * An unmatched or null tag yields UNKNOW rather than null, so this lookup never returns null.
   */
  public static AnimationClass fromTag(String tag) {
    return EMPH.tag.equals(tag) ? EMPH : (ENTR.tag.equals(tag) ? ENTR : (EXIT.tag.equals(tag) ? EXIT : (MEDIACALL.tag.equals(tag) ? MEDIACALL : (PATH.tag.equals(tag) ? PATH : (VERB.tag.equals(tag) ? VERB : UNKNOW)))));
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
