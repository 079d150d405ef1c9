/*
 * Pairs seventeen traversal orders with their tags, covering whole, depth-first, breadth-first,
 * clockwise and counter-clockwise, ring, vertical, all-at-once and custom orders. toString returns
 * the tag.
 */
package unnamed;

public enum TraversalOrder {
  WHOLE("whole"),
  DEPTHBYNODE("depthByNode"),
  DEPTHBYBRANCH("depthByBranch"),
  BREADTHBYNODE("breadthByNode"),
  BREADTHBYLVL("breadthByLvl"),
  CW("cw"),
  CWIN("cwIn"),
  CWOUT("cwOut"),
  CCW("ccw"),
  CCWIN("ccwIn"),
  CCWOUT("ccwOut"),
  INBYRING("inByRing"),
  OUTBYRING("outByRing"),
  UP("up"),
  DOWN("down"),
  ALLATONCE("allAtOnce"),
  CUST("cust");
  
  private String tag;
  
  TraversalOrder(String tag) {
    this.tag = tag;
  }
  
  /**
   * Tests the tags one by one in declaration order with case-sensitive equals, so "depthbynode"
   * does not match. An unmatched or null tag reaches the final null.
   */
  public static TraversalOrder fromTag(String tag) {
    return WHOLE.tag.equals(tag) ? WHOLE : (DEPTHBYNODE.tag.equals(tag) ? DEPTHBYNODE : (DEPTHBYBRANCH.tag.equals(tag) ? DEPTHBYBRANCH : (BREADTHBYNODE.tag.equals(tag) ? BREADTHBYNODE : (BREADTHBYLVL.tag.equals(tag) ? BREADTHBYLVL : (CW.tag.equals(tag) ? CW : (CWIN.tag.equals(tag) ? CWIN : (CWOUT.tag.equals(tag) ? CWOUT : (CCW.tag.equals(tag) ? CCW : (CCWIN.tag.equals(tag) ? CCWIN : (CCWOUT.tag.equals(tag) ? CCWOUT : (INBYRING.tag.equals(tag) ? INBYRING : (OUTBYRING.tag.equals(tag) ? OUTBYRING : (UP.tag.equals(tag) ? UP : (DOWN.tag.equals(tag) ? DOWN : (ALLATONCE.tag.equals(tag) ? ALLATONCE : (CUST.tag.equals(tag) ? CUST : null))))))))))))))));
  }
  
  @Override
  public final String toString() {
    return this.tag;
  }
}
