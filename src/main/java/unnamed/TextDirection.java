/*
 * Lists text direction tags, including four flow-direction tags. fromTag scans the values in
 * declaration order for an exact, case-sensitive match.
 */
package unnamed;

public enum TextDirection {
  EAVERT("eaVert"), HORZ("horz"), MONGOLIANVERT("mongolianVert"), 
  VERT("vert"), VERT270("vert270"), WORDATRVERT("wordArtVert"), 
  WORDATRVERTRTL("wordArtVertRtl"),
  // the flow directions of the layout model
  HORZ_LTR("lrTb"), HORZ_RTL("rlTb"), VERT_UTD("tbRl"), VERT_DTU("btLr");
  
  private String tag;
  
  TextDirection(String tag) {
    this.tag = tag;
  }
  
  // Unknown tags fall back to horizontal text.
  public static TextDirection fromTag(String tagValue) {
    // A null tagValue throws a NullPointerException at equals instead of falling back. Because all
    // tags differ, scan order affects only speed.
    TextDirection retTextDirection = HORZ;
    TextDirection[] values = values();
    
    for (TextDirection st : values) {
      if (tagValue.equals(st.toString())) {
        retTextDirection = st;
        break;
      } 
    } 
    return retTextDirection;
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
